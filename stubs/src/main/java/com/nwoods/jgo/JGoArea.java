// Stand-in for the JGo diagram library: a group of child objects that acts as one node.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of children, painted head first. Its bounding rectangle is the union of its visible
 * children (of all children when none is visible). Moving the area moves its children; a size
 * change given to the area itself is ignored. After a child changes, {@link #layoutChildren} is
 * called unless the area is initializing.
 */
public class JGoArea extends JGoObject {
	final List<JGoObject> mChildren = new ArrayList<>();
	private boolean mInitializing;
	private boolean mGrabChildSelection;
	/** Set while the area moves its children or lays them out, to skip nested reactions. */
	private boolean mMoving;
	private boolean mInLayout;

	public JGoArea() {
	}

	/** The position of the first (bottom-most) child, or null when there is none. */
	public JGoListPosition getFirstObjectPos() {
		return JGoListPosition.first(mChildren);
	}

	public JGoListPosition getNextObjectPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mChildren)) ? null : pos.next();
	}

	public JGoObject getObjectAtPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mChildren)) ? null : (JGoObject) pos.item();
	}

	public JGoListPosition addObjectAtHead(JGoObject obj) {
		return addChild(0, obj);
	}

	public JGoListPosition addObjectAtTail(JGoObject obj) {
		return addChild(mChildren.size(), obj);
	}

	private JGoListPosition addChild(int index, JGoObject obj) {
		JGoDocument.detach(obj);
		mChildren.add(Math.min(index, mChildren.size()), obj);
		obj.mParent = this;
		childChanged(obj);
		update();
		return new JGoListPosition(mChildren, obj);
	}

	public void removeObject(JGoObject obj) {
		if (obj == null || obj.mParent != this) return;
		JGoListPosition.removeIdentity(mChildren, obj);
		obj.mParent = null;
		childChanged(null);
		update();
	}

	public boolean isInitializing() {
		return mInitializing;
	}

	/** While initializing, child changes only update the bounds; layoutChildren is not called. */
	public void setInitializing(boolean b) {
		mInitializing = b;
	}

	public boolean isGrabChildSelection() {
		return mGrabChildSelection;
	}

	/** When set, a click on a selectable child selects this area instead. */
	public void setGrabChildSelection(boolean b) {
		mGrabChildSelection = b;
	}

	/**
	 * Positions the children after childChanged changed (null: no particular child). The base
	 * area leaves them where they are.
	 */
	public void layoutChildren(JGoObject childChanged) {
	}

	/** A child was added, removed, moved, resized or shown/hidden. */
	void childChanged(JGoObject child) {
		if (mMoving) return;
		recomputeBounds();
		if (child != null && !mInitializing && !mInLayout) {
			mInLayout = true;
			try {
				layoutChildren(child);
			} finally {
				mInLayout = false;
			}
			recomputeBounds();
		}
	}

	private void recomputeBounds() {
		Rectangle u = null;
		for (JGoObject c : mChildren) {
			if (c.isVisible()) u = union(u, c.getBoundingRect());
		}
		if (u == null) {
			for (JGoObject c : mChildren) u = union(u, c.getBoundingRect());
		}
		if (u != null) setBoundsInternal(u.x, u.y, u.width, u.height);
	}

	private static Rectangle union(Rectangle u, Rectangle r) {
		if (u == null) return new Rectangle(r);
		int x1 = Math.min(u.x, r.x), y1 = Math.min(u.y, r.y);
		int x2 = Math.max(u.x + u.width, r.x + r.width), y2 = Math.max(u.y + u.height, r.y + r.height);
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/** Moves the children by the change of (x, y); width and height are ignored when there are children. */
	@Override
	public void setBoundingRect(int x, int y, int width, int height) {
		if (mChildren.isEmpty()) {
			super.setBoundingRect(x, y, width, height);
			return;
		}
		// Unlike JGo, whose area rescales its children when its width or height changes, this stub
		// ignores any size given to a non-empty area: it only shifts every child by the same dx
		// and dy, then sets its own bounds from the children again, so a call that changes only
		// the size leaves everything where it was.
		int dx = x - getLeft(), dy = y - getTop();
		if (dx == 0 && dy == 0) return;
		mMoving = true;
		try {
			for (JGoObject c : new ArrayList<>(mChildren)) {
				c.setBoundingRect(c.getLeft() + dx, c.getTop() + dy, c.getWidth(), c.getHeight());
			}
		} finally {
			mMoving = false;
		}
		recomputeBounds();
	}

	@Override
	JGoObject pick(Point p, boolean selectableOnly) {
		if (!isVisible() || !containsPoint(p)) return null;
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			JGoObject hit = mChildren.get(i).pick(p, selectableOnly);
			if (hit != null) return (selectableOnly && mGrabChildSelection && isSelectable()) ? this : hit;
		}
		return (!selectableOnly || isSelectable()) ? this : null;
	}

	/** Paints the visible children, head first. */
	@Override
	public void paint(Graphics2D g, JGoView view) {
		for (JGoObject c : new ArrayList<>(mChildren)) {
			if (c.isVisible()) c.paint(g, view);
		}
	}
}
