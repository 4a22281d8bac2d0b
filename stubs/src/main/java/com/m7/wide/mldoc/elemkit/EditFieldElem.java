// Stand-in for the host IDE framework: a text field of a form.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.AttributeValue;

public interface EditFieldElem {
	int getEditFieldType();
	AttributeValue getColumns();
}
