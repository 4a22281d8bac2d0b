// Stand-in for the JGo diagram library: the base of every diagram object (bounds, flags, parent, painting).
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A diagram object with a bounding rectangle in document coordinates. It is either a top-level
 * object of a {@link JGoDocument} or of a {@link JGoView}, or a child of a {@link JGoArea}.
 * Changes to the bounds are reported to the parent area and repaint the views showing it.
 */
public class JGoObject {
	/** Spots: a point of the bounding rectangle, numbered clockwise from the top-left corner. */
	public static final int NoSpot = -1;
	public static final int Center = 0;
	public static final int TopLeft = 1;
	public static final int TopCenter = 2;
	public static final int TopRight = 3;
	public static final int RightCenter = 4;
	public static final int BottomRight = 5;
	public static final int BottomCenter = 6;
	public static final int BottomLeft = 7;
	public static final int LeftCenter = 8;

	private final Rectangle mBounds = new Rectangle();
	private boolean mSelectable = true;
	private boolean mDraggable = true;
	private boolean mResizable = true;
	private boolean mVisible = true;
	JGoArea mParent;
	JGoDocument mDocument;
	JGoView mView;

	public JGoObject() {
	}

	/** A copy of the bounding rectangle. */
	public Rectangle getBoundingRect() {
		return new Rectangle(mBounds);
	}

	public void setBoundingRect(Rectangle r) {
		setBoundingRect(r.x, r.y, r.width, r.height);
	}

	public void setBoundingRect(int x, int y, int width, int height) {
		setBoundsInternal(x, y, width, height);
	}

	/** Sets the bounds without any subclass behaviour, then reports the change. */
	final void setBoundsInternal(int x, int y, int width, int height) {
		if (mBounds.x == x && mBounds.y == y && mBounds.width == width && mBounds.height == height) return;
		Rectangle old = new Rectangle(mBounds);
		mBounds.setBounds(x, y, Math.max(0, width), Math.max(0, height));
		geometryChanged(old);
	}

	/** Called after the bounds changed: tells the parent area and repaints. */
	void geometryChanged(Rectangle old) {
		if (mParent != null) mParent.childChanged(this);
		update();
	}

	/** Repaints the views that show this object. */
	void update() {
		JGoObject top = getTopLevelObject();
		if (top.mDocument != null) top.mDocument.changed();
		else if (top.mView != null) top.mView.objectsChanged();
	}

	public int getLeft() {
		return mBounds.x;
	}

	public int getTop() {
		return mBounds.y;
	}

	public int getWidth() {
		return mBounds.width;
	}

	public int getHeight() {
		return mBounds.height;
	}

	public void setLeft(int x) {
		setBoundingRect(x, mBounds.y, mBounds.width, mBounds.height);
	}

	public void setTop(int y) {
		setBoundingRect(mBounds.x, y, mBounds.width, mBounds.height);
	}

	public void setWidth(int w) {
		setBoundingRect(mBounds.x, mBounds.y, w, mBounds.height);
	}

	public void setHeight(int h) {
		setBoundingRect(mBounds.x, mBounds.y, mBounds.width, h);
	}

	public void setSize(int w, int h) {
		setBoundingRect(mBounds.x, mBounds.y, w, h);
	}

	/** The top-left corner. */
	public Point getLocation() {
		return new Point(mBounds.x, mBounds.y);
	}

	/** Moves the top-left corner to (x, y), keeping the size. */
	public void setLocation(int x, int y) {
		setBoundingRect(x, y, mBounds.width, mBounds.height);
	}

	/** The point of the bounding rectangle named by spot; NoSpot gives the center. */
	public Point getSpotLocation(int spot) {
		Point off = spotOffset(spot, mBounds.width, mBounds.height);
		return new Point(mBounds.x + off.x, mBounds.y + off.y);
	}

	/** Moves this object so that its spot lies at (x, y). */
	public void setSpotLocation(int spot, int x, int y) {
		Point off = spotOffset(spot, mBounds.width, mBounds.height);
		setLocation(x - off.x, y - off.y);
	}

	public void setSpotLocation(int spot, Point p) {
		setSpotLocation(spot, p.x, p.y);
	}

	/** Moves this object so that its spot lies at the other object's otherSpot. */
	public void setSpotLocation(int spot, JGoObject other, int otherSpot) {
		setSpotLocation(spot, other.getSpotLocation(otherSpot));
	}

	private static Point spotOffset(int spot, int w, int h) {
		switch (spot) {
		case TopLeft: return new Point(0, 0);
		case TopCenter: return new Point(w / 2, 0);
		case TopRight: return new Point(w, 0);
		case RightCenter: return new Point(w, h / 2);
		case BottomRight: return new Point(w, h);
		case BottomCenter: return new Point(w / 2, h);
		case BottomLeft: return new Point(0, h);
		case LeftCenter: return new Point(0, h / 2);
		default: return new Point(w / 2, h / 2);
		}
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean b) {
		mSelectable = b;
	}

	public boolean isDraggable() {
		return mDraggable;
	}

	public void setDraggable(boolean b) {
		mDraggable = b;
	}

	public boolean isResizable() {
		return mResizable;
	}

	public void setResizable(boolean b) {
		// The flag is only stored. No view in this stub resizes anything, whereas JGo shows resize
		// handles on a selected resizable object.
		mResizable = b;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean b) {
		if (mVisible == b) return;
		mVisible = b;
		// an area's bounds only count its visible children
		if (mParent != null) mParent.childChanged(this);
		update();
	}

	/** The area this object is a child of, or null for a top-level object. */
	public JGoArea getParent() {
		return mParent;
	}

	/** The outermost area holding this object, or this object itself. */
	public JGoObject getTopLevelObject() {
		JGoObject o = this;
		while (o.mParent != null) o = o.mParent;
		return o;
	}

	/** The document of this object's top-level object, or null. */
	public JGoDocument getDocument() {
		return getTopLevelObject().mDocument;
	}

	/** Whether p lies on this object; by default, inside the bounding rectangle. */
	public boolean containsPoint(Point p) {
		Rectangle r = getBoundingRect();
		return p.x >= r.x && p.y >= r.y && p.x <= r.x + r.width && p.y <= r.y + r.height;
	}

	/**
	 * The visible object at p: this one, or null. With selectableOnly, only an object that can be
	 * selected is returned.
	 */
	JGoObject pick(Point p, boolean selectableOnly) {
		if (!isVisible() || !containsPoint(p)) return null;
		return (!selectableOnly || isSelectable()) ? this : null;
	}

	/** The text the view shows as tooltip over this object; null for none. */
	public String getToolTipText() {
		return null;
	}

	/** Draws the object; the base object draws nothing. */
	public void paint(Graphics2D g, JGoView view) {
	}
}
