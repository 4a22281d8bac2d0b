// Stand-in for the host IDE framework: which variables and elements the bind dialog offers (1 offers).
package com.m7.wide.jstudio.bind;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.webapp.ValueReference;

public interface BindDialogVarFilter {
	/** 1 offers the variables an element declares; anything else leaves them out. */
	int acceptElement(DocumentElement element);

	/** 1 offers the value; anything else leaves it out. */
	int acceptValueRef(ValueReference valRef);

	/** Whether a chosen value may be taken. */
	boolean isValidSelection(ValueReference valRef);
}
