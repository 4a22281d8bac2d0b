// Stand-in for the JGo diagram library: a position in a list of objects or links, for iteration.
package com.nwoods.jgo;

import java.util.List;

/**
 * Remembers an item of a list. It stays usable when the list changes: if its item was removed,
 * the next position is the item that followed it.
 */
public final class JGoListPosition {
	private final List<?> mList;
	private final Object mItem;
	private final int mIndex;

	JGoListPosition(List<?> list, Object item) {
		mList = list;
		mItem = item;
		mIndex = indexOfIdentity(list, item);
	}

	/** The first position of list, or null when it is empty. */
	static JGoListPosition first(List<?> list) {
		return list.isEmpty() ? null : new JGoListPosition(list, list.get(0));
	}

	Object item() {
		return mItem;
	}

	boolean isIn(List<?> list) {
		return mList == list;
	}

	/** The position after this one in the same list, or null at the end. */
	JGoListPosition next() {
		int i = indexOfIdentity(mList, mItem);
		int next = i >= 0 ? i + 1 : mIndex;
		if (next < 0 || next >= mList.size()) return null;
		return new JGoListPosition(mList, mList.get(next));
	}

	static int indexOfIdentity(List<?> list, Object item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == item) return i;
		}
		return -1;
	}

	static boolean removeIdentity(List<?> list, Object item) {
		int i = indexOfIdentity(list, item);
		if (i < 0) return false;
		list.remove(i);
		return true;
	}
}
