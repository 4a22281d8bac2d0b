// Stand-in for the JGo diagram library: the objects selected in a view.
package com.nwoods.jgo;

import java.util.ArrayList;
import java.util.List;

/** The selected objects of one view; the first one is the primary selection. */
public class JGoSelection {
	private final JGoView mView;
	private final List<JGoObject> mObjects = new ArrayList<>();

	JGoSelection(JGoView view) {
		mView = view;
	}

	public int getNumObjects() {
		return mObjects.size();
	}

	public boolean isEmpty() {
		return mObjects.isEmpty();
	}

	/** The first selected object, or null when nothing is selected. */
	public JGoObject getPrimarySelection() {
		return mObjects.isEmpty() ? null : mObjects.get(0);
	}

	public boolean isInSelection(JGoObject obj) {
		return JGoListPosition.indexOfIdentity(mObjects, obj) >= 0;
	}

	public void clearSelection() {
		if (mObjects.isEmpty()) return;
		mObjects.clear();
		mView.objectsChanged();
	}

	/** Makes obj the only selected object; false when it already was. */
	boolean selectOnly(JGoObject obj) {
		if (mObjects.size() == 1 && mObjects.get(0) == obj) return false;
		mObjects.clear();
		mObjects.add(obj);
		mView.objectsChanged();
		return true;
	}

	/** Drops the objects the view no longer shows. */
	void retainShown() {
		if (mObjects.removeIf(o -> !mView.shows(o))) mView.objectsChanged();
	}

	List<JGoObject> objects() {
		return mObjects;
	}
}
