// Stand-in for the host IDE framework: a block shown with a label (a tag that holds content, e.g. a condition).
package com.m7.wide.mleditor;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;

public class LabelBlockView extends BlockView {
	public LabelBlockView(DocumentElement elem, BlockView parent) {
		super(elem, parent);
	}

	/** The label: the tag's name. */
	public String getLabelText() {
		DocumentElement e = getElement();
		return e instanceof TagElem ? ((TagElem) e).getQualifiedName() : e.getText();
	}

	public String getText() {
		return getLabelText();
	}
}
