// Stand-in for the host IDE framework: elements of a document were replaced.
package com.m7.wide.mldoc;

import java.util.List;

public class ReplaceEvent {
	/** Kinds: text replaced (1) or elements replaced (2). */
	public static final int TEXT = 1, ELEMENTS = 2;

	private int mType;
	private List mRemoved;
	private DocFragmentElem mAdded;

	public ReplaceEvent(int type, List removed, DocFragmentElem added) {
		mType = type;
		mRemoved = removed;
		mAdded = added;
	}

	public int getType() { return mType; }
	public List getRemovedElements() { return mRemoved; }
	/** The added elements, as a fragment's children (they stay in the document). */
	public DocFragmentElem getAddedElements() { return mAdded; }
}
