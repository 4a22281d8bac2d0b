// Stand-in for the JGo diagram library: what happened in a view (a hint), where, and to which object.
package com.nwoods.jgo;

import java.awt.Point;
import java.util.EventObject;

/**
 * An event of a {@link JGoView}. The point is given in view coordinates (relative to the
 * JGoView component, as for showing a popup on it) and in document coordinates.
 */
public class JGoViewEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/** An object became selected. */
	public static final int SELECTION_GAINED = 20;
	/** A single click on an object. */
	public static final int CLICKED = 22;
	/** A double click on an object. */
	public static final int DOUBLE_CLICKED = 23;
	/** A single click where there is no selectable object. */
	public static final int BACKGROUND_CLICKED = 24;

	private final int mHint;
	private final JGoObject mObject;
	private final Point mViewPoint;
	private final Point mDocPoint;
	private final int mModifiers;

	public JGoViewEvent(JGoView view, int hint, JGoObject obj, Point viewPoint, Point docPoint, int modifiers) {
		super(view);
		mHint = hint;
		mObject = obj;
		mViewPoint = new Point(viewPoint);
		mDocPoint = new Point(docPoint);
		mModifiers = modifiers;
	}

	public JGoView getView() {
		return (JGoView) getSource();
	}

	public int getHint() {
		return mHint;
	}

	/** The object concerned, or null for a background click. */
	public JGoObject getObject() {
		return mObject;
	}

	public Point getPointViewCoords() {
		return new Point(mViewPoint);
	}

	public Point getPointDocCoords() {
		return new Point(mDocPoint);
	}

	/**
	 * The extended modifiers (InputEvent.*_DOWN_MASK) of the mouse event, including the down mask
	 * of the button that clicked (e.g. BUTTON3_DOWN_MASK for a right click); 0 when the event
	 * was not caused by the mouse.
	 */
	public int getModifiers() {
		return mModifiers;
	}
}
