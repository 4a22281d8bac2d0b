// Stand-in for the host IDE framework: an element that shows or edits a value (a variable's property).
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.webapp.ValueReference;

public interface ValueRefElem {
	/** The value the element refers to, or null. */
	ValueReference getValueRef();
}
