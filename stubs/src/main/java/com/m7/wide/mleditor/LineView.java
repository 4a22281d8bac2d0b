// Stand-in for the host IDE framework: a view that stands in a line of text.
package com.m7.wide.mleditor;

import com.m7.wide.mldoc.DocumentElement;

public class LineView extends ElemView {
	public LineView(DocumentElement elem, ElemView parent) {
		super(elem, parent);
	}
}
