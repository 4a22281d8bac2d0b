// Stand-in for the host IDE framework: which values a variables tree shows (1 shows).
package com.m7.wide.jstudio.bind;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.webapp.ValueReference;

public interface VariablesTreeFilter {
	int acceptValueRef(ValueReference valRef);

	int acceptElement(DocumentElement element);
}
