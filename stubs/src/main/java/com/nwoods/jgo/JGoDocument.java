// Stand-in for the JGo diagram library: the model, an ordered list of top-level diagram objects.
package com.nwoods.jgo;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The top-level objects of a diagram, painted head first (so the tail is on top). Views that show
 * the document repaint when it changes. Removing a link disconnects it from its ports; removing
 * a node or port also removes the links attached to its ports.
 */
public class JGoDocument {
	final List<JGoObject> mObjects = new ArrayList<>();
	final List<JGoView> mViews = new ArrayList<>();

	public JGoDocument() {
	}

	public JGoListPosition addObjectAtHead(JGoObject obj) {
		return add(0, obj);
	}

	public JGoListPosition addObjectAtTail(JGoObject obj) {
		return add(mObjects.size(), obj);
	}

	private JGoListPosition add(int index, JGoObject obj) {
		detach(obj);
		mObjects.add(Math.min(index, mObjects.size()), obj);
		obj.mDocument = this;
		if (obj instanceof JGoLink) ((JGoLink) obj).connect();
		changed();
		return new JGoListPosition(mObjects, obj);
	}

	/** Takes obj out of the document, area or view that holds it. */
	static void detach(JGoObject obj) {
		if (obj.mParent != null) obj.mParent.removeObject(obj);
		else if (obj.mDocument != null) obj.mDocument.removeObject(obj);
		else if (obj.mView != null) obj.mView.removeViewObject(obj);
	}

	/** Removes a top-level object, or a child of one of this document's areas. */
	public void removeObject(JGoObject obj) {
		if (obj == null || obj.getDocument() != this) return;
		if (obj.mParent != null) {
			obj.mParent.removeObject(obj);
		} else {
			JGoListPosition.removeIdentity(mObjects, obj);
			obj.mDocument = null;
		}
		if (obj instanceof JGoLink) ((JGoLink) obj).disconnect();
		else removeLinksOf(obj);
		for (JGoView v : new ArrayList<>(mViews)) v.objectRemoved();
		changed();
	}

	private void removeLinksOf(JGoObject obj) {
		if (obj instanceof JGoPort) {
			for (JGoLink link : new ArrayList<>(((JGoPort) obj).mLinks)) {
				if (link.getDocument() == this) removeObject(link);
				else link.disconnect();
			}
		} else if (obj instanceof JGoArea) {
			for (JGoObject c : new ArrayList<>(((JGoArea) obj).mChildren)) removeLinksOf(c);
		}
	}

	/** Removes all objects. */
	public void deleteContents() {
		for (JGoObject o : mObjects) {
			o.mDocument = null;
			if (o instanceof JGoLink) ((JGoLink) o).disconnect();
		}
		mObjects.clear();
		for (JGoView v : new ArrayList<>(mViews)) v.objectRemoved();
		changed();
	}

	public boolean isEmpty() {
		return mObjects.isEmpty();
	}

	/** The position of the first (bottom-most) top-level object, or null when empty. */
	public JGoListPosition getFirstObjectPos() {
		return JGoListPosition.first(mObjects);
	}

	/** The position of the next top-level object, or null after the last. */
	public JGoListPosition getNextObjectPosAtTop(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mObjects)) ? null : pos.next();
	}

	public JGoObject getObjectAtPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mObjects)) ? null : (JGoObject) pos.item();
	}

	/** The union of the visible top-level objects' bounds; empty at (0, 0) for none. */
	public Rectangle computeBounds() {
		Rectangle u = null;
		for (JGoObject o : mObjects) {
			if (!o.isVisible()) continue;
			if (u == null) u = o.getBoundingRect();
			else u.add(o.getBoundingRect());
		}
		return u == null ? new Rectangle() : u;
	}

	void addView(JGoView view) {
		if (JGoListPosition.indexOfIdentity(mViews, view) < 0) mViews.add(view);
	}

	void removeView(JGoView view) {
		JGoListPosition.removeIdentity(mViews, view);
	}

	/** Repaints the views. */
	void changed() {
		// Changes here only repaint the views. No document events are sent, whereas a JGo document
		// reports its changes to its JGoDocumentListeners.
		for (JGoView v : mViews) v.objectsChanged();
	}
}
