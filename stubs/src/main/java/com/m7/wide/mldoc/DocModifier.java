// Stand-in for the host IDE framework: replaces a range of a document's elements.
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.List;

public class DocModifier {
	private Document mDocument;

	DocModifier(Document doc) {
		mDocument = doc;
	}

	/**
	 * Puts the fragment's elements in place of the siblings that the range covers (none for an
	 * empty range, which inserts at its offset).
	 */
	public void replace(Range range, DocFragmentElem fragment) {
		DocumentElement parent = findParent(mDocument.getRootElement(), range);
		int start = range.mOffset, end = range.getEnd();
		int index = parent.getChildrenCount();
		List<DocumentElement> removed = new ArrayList<DocumentElement>();
		for (int i = 0; i < parent.getChildrenCount(); i++) {
			DocumentElement c = parent.getChild(i);
			int cs = c.getModelOffset(), ce = cs + c.getTotalModelLength();
			if (cs >= start && ce <= end && range.mLength > 0) {
				removed.add(c);
				index = Math.min(index, i);
			}
			else if (cs >= start && index == parent.getChildrenCount()) index = i;
		}
		DocumentElement before = index < parent.getChildrenCount() ? parent.getChild(index) : null;
		while (before != null && removed.contains(before)) {
			int i = parent.indexOf(before) + 1;
			before = i < parent.getChildrenCount() ? parent.getChild(i) : null;
		}
		for (DocumentElement r : removed) parent.removeChild(r);
		if (fragment != null) {
			for (DocumentElement c : new ArrayList<DocumentElement>(fragment.getChildren())) {
				parent.insertChildBefore(c, before);
				Formatter.relayout(c);
			}
		}
	}

	/** The deepest element whose children hold the range. */
	private static DocumentElement findParent(DocumentElement e, Range range) {
		for (int i = 0; i < e.getChildrenCount(); i++) {
			DocumentElement c = e.getChild(i);
			int cs = c.getModelOffset() + c.getModelLength();
			int ce = c.getModelOffset() + c.getTotalModelLength() - c.getEndText().length();
			if (c.getChildrenCount() > 0 && cs <= range.mOffset && range.getEnd() <= ce) return findParent(c, range);
		}
		return e;
	}
}
