// Stand-in for the host IDE framework: a node of a document's outline (a group, or an element).
package com.m7.wide.docoutline;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.DocumentElement;

public class OutlineNode {
	private String mLabel;
	private DocumentElement mElement;
	private List<OutlineNode> mChildren = new ArrayList<OutlineNode>();
	private OutlineLabelProvider mLabelProvider;

	public OutlineNode(String label, DocumentElement element, OutlineLabelProvider labelProvider) {
		mLabel = label;
		mElement = element;
		mLabelProvider = labelProvider;
	}

	/** The element the node stands for; null for a group. */
	public DocumentElement getElement() { return mElement; }
	public List<OutlineNode> getChildren() { return mChildren; }

	/** The node's text as the label provider gives it. */
	public String getText() {
		return mLabelProvider == null || mElement == null ? mLabel : mLabelProvider.getText(this);
	}

	/** The node's own label (a group's name, an element's naming attribute). */
	public String toString() {
		return mLabel;
	}
}
