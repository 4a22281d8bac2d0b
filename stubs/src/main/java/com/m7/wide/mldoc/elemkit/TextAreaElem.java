// Stand-in for the host IDE framework: a text area of a form.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.AttributeValue;

public interface TextAreaElem {
	AttributeValue getColumns();
	AttributeValue getRows();
}
