// Stand-in for the host IDE framework: walks all elements of a document in document order.
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.List;

public class ElementIterator {
	private Document mDocument;
	private List<DocumentElement> mElements = new ArrayList<DocumentElement>();
	private int mNext;

	public ElementIterator(Document doc) {
		this(doc, doc.getRootElement());
	}

	/** The elements below top (top itself excluded when it is the root). */
	public ElementIterator(Document doc, DocumentElement top) {
		mDocument = doc;
		if (top.getType() != DocumentElement.ROOT) mElements.add(top);
		addChildren(top);
	}

	ElementIterator(Document doc, Range range) {
		this(doc);
		mElements.removeIf(e -> e.getModelOffset() < range.mOffset || e.getModelOffset() >= range.getEnd());
	}

	private void addChildren(DocumentElement e) {
		for (int i = 0; i < e.getChildrenCount(); i++) {
			mElements.add(e.getChild(i));
			addChildren(e.getChild(i));
		}
	}

	public Document getDocument() {
		return mDocument;
	}

	public boolean hasNext() {
		return mNext < mElements.size();
	}

	public DocumentElement nextElement() {
		return mElements.get(mNext++);
	}
}
