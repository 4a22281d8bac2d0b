// Stand-in for the host IDE framework: the tool tip of an element: its tag and attributes.
package com.m7.wide.tagedit;

import com.m7.wide.mldoc.DocumentElement;

public class ElemToolTipText {
	private DocumentElement mElement;

	public ElemToolTipText(DocumentElement elem) {
		mElement = elem;
	}

	public String toString() {
		return "<html>" + mElement.getText().replace("&", "&amp;").replace("<", "&lt;") + "</html>";
	}
}
