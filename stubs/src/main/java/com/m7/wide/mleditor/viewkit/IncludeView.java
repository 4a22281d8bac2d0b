// Stand-in for the host IDE framework: shows an include tag: a label with the included page, and an icon.
package com.m7.wide.mleditor.viewkit;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.IncludeElem;
import com.m7.wide.mleditor.LineView;

public class IncludeView extends LineView {
	public IncludeView(DocumentElement elem, LineView parent) {
		super(elem, parent);
	}

	/** The included page's URI, or the tag's name. */
	public String getLabelText() {
		String uri = getElement() instanceof IncludeElem ? ((IncludeElem) getElement()).getIncludeUri() : null;
		return uri != null ? uri : ((TagElem) getElement()).getQualifiedName();
	}

	public String getText() {
		return getLabelText();
	}
}
