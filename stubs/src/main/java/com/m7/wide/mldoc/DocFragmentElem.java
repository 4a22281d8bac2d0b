// Stand-in for the host IDE framework: elements made for a document but not yet in it.
package com.m7.wide.mldoc;

public class DocFragmentElem extends DocumentElement {
	public DocFragmentElem(Document doc) {
		super(doc);
	}

	/** A fragment holding the element (it leaves its parent). */
	public DocFragmentElem(DocumentElement elem) {
		super(elem.getDocument());
		appendChild(elem);
	}

	/** A fragment that lists elements that stay where they are. */
	static DocFragmentElem view(Document doc, java.util.List<DocumentElement> elements) {
		DocFragmentElem f = new DocFragmentElem(doc);
		f.mChildren = new java.util.ArrayList<DocumentElement>(elements);
		return f;
	}

	public int getType() {
		return FRAGMENT;
	}

	/** Drops the white-space text between the fragment's elements. */
	public void removeWhites() {
		removeWhites(this);
	}

	private static void removeWhites(DocumentElement e) {
		for (int i = e.getChildrenCount() - 1; i >= 0; i--) {
			DocumentElement c = e.getChild(i);
			if (c instanceof TextElem && ((TextElem) c).isWhite()) e.removeChild(c);
			else removeWhites(c);
		}
	}
}
