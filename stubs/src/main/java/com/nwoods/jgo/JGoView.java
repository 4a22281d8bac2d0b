// Stand-in for the JGo diagram library: a scrollable Swing view that draws a document and handles clicks.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * A scroll pane showing a {@link JGoDocument} on a white canvas whose coordinates are the
 * document's. It keeps a single-object selection and tells its {@link JGoViewListener}s about
 * clicks (see {@link #doClick}). Objects added to the view itself are drawn above the
 * document's. It works without a display: nothing in it needs painting to lay out or select.
 */
public class JGoView extends JScrollPane {
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 20;
	private static final Color SELECTION_COLOR = new Color(0, 120, 215);

	private JGoDocument mDocument;
	private final JGoSelection mSelection = new JGoSelection(this);
	private final List<JGoObject> mViewObjects = new ArrayList<>();
	private final List<JGoViewListener> mListeners = new ArrayList<>();
	private final DiagramCanvas mCanvas = new DiagramCanvas();

	public JGoView() {
		this(null);
	}

	/** A view of doc; null gives a new empty document. */
	public JGoView(JGoDocument doc) {
		setViewportView(mCanvas);
		getViewport().setBackground(Color.white);
		getVerticalScrollBar().setUnitIncrement(16);
		getHorizontalScrollBar().setUnitIncrement(16);
		setFocusable(true);
		setDocument(doc);
		mCanvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				doClick(e.getPoint(), e.getClickCount(), e.getModifiersEx() | buttonMask(e.getButton()));
			}
		});
		ToolTipManager.sharedInstance().registerComponent(mCanvas);
		initializeDragDropHandling();
	}

	private static int buttonMask(int button) {
		switch (button) {
		case MouseEvent.BUTTON1: return InputEvent.BUTTON1_DOWN_MASK;
		case MouseEvent.BUTTON2: return InputEvent.BUTTON2_DOWN_MASK;
		case MouseEvent.BUTTON3: return InputEvent.BUTTON3_DOWN_MASK;
		default: return 0;
		}
	}

	/**
	 * Called once by the constructor. The default lets the mouse drag a draggable object to a
	 * new place; an override may install something else or nothing.
	 */
	protected void initializeDragDropHandling() {
		MouseAdapter dragger = new MouseAdapter() {
			private JGoObject mDragged;
			private Point mOffset;

			@Override
			public void mousePressed(MouseEvent e) {
				JGoObject obj = SwingUtilities.isLeftMouseButton(e) ? getObjectAt(e.getPoint()) : null;
				mDragged = (obj != null && obj.isDraggable()) ? obj : null;
				if (mDragged != null) mOffset = new Point(e.getX() - obj.getLeft(), e.getY() - obj.getTop());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (mDragged != null && shows(mDragged)) {
					mDragged.setLocation(Math.max(0, e.getX() - mOffset.x), Math.max(0, e.getY() - mOffset.y));
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				mDragged = null;
			}
		};
		mCanvas.addMouseListener(dragger);
		mCanvas.addMouseMotionListener(dragger);
	}

	public JGoDocument getDocument() {
		return mDocument;
	}

	/** Shows doc (a new empty document for null); the selection keeps only objects still shown. */
	public void setDocument(JGoDocument doc) {
		if (mDocument != null) mDocument.removeView(this);
		mDocument = doc != null ? doc : new JGoDocument();
		mDocument.addView(this);
		objectRemoved();
		objectsChanged();
	}

	public JGoSelection getSelection() {
		return mSelection;
	}

	/**
	 * Makes obj the only selected object (null clears the selection) and, if it was not already,
	 * fires SELECTION_GAINED with the object's center as the point.
	 */
	public void selectObject(JGoObject obj) {
		if (obj == null) {
			mSelection.clearSelection();
			return;
		}
		Point center = obj.getSpotLocation(JGoObject.Center);
		if (mSelection.selectOnly(obj)) fire(JGoViewEvent.SELECTION_GAINED, obj, center, 0);
	}

	public void addViewListener(JGoViewListener l) {
		if (l != null && !mListeners.contains(l)) mListeners.add(l);
	}

	public void removeViewListener(JGoViewListener l) {
		mListeners.remove(l);
	}

	/** Adds an object that belongs to this view only, drawn above the document, under the other view objects. */
	public JGoListPosition addObjectAtHead(JGoObject obj) {
		JGoDocument.detach(obj);
		mViewObjects.add(0, obj);
		obj.mView = this;
		objectsChanged();
		return new JGoListPosition(mViewObjects, obj);
	}

	/** The position of the first object of the view's own, or null when it has none. */
	public JGoListPosition getFirstObjectPos() {
		return JGoListPosition.first(mViewObjects);
	}

	public JGoListPosition getNextObjectPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mViewObjects)) ? null : pos.next();
	}

	public JGoObject getObjectAtPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mViewObjects)) ? null : (JGoObject) pos.item();
	}

	void removeViewObject(JGoObject obj) {
		if (JGoListPosition.removeIdentity(mViewObjects, obj)) {
			obj.mView = null;
			objectRemoved();
			objectsChanged();
		}
	}

	/** The visible part of the document, in document coordinates; empty before the view is laid out. */
	public Rectangle getViewRect() {
		return getViewport().getViewRect();
	}

	/** Scrolls so that the document point (x, y) is at the top-left corner, as far as the content allows. */
	public void setViewPosition(int x, int y) {
		validate();
		Dimension view = getViewport().getViewSize();
		Dimension extent = getViewport().getExtentSize();
		x = Math.max(0, Math.min(x, view.width - extent.width));
		y = Math.max(0, Math.min(y, view.height - extent.height));
		getViewport().setViewPosition(new Point(x, y));
	}

	/** Scrolls the least needed to show r, given in document coordinates. */
	@Override
	public void scrollRectToVisible(Rectangle r) {
		validate();
		mCanvas.scrollRectToVisible(new Rectangle(r));
	}

	/**
	 * The object a click at the document point p selects: the top-most visible selectable object
	 * there (view objects first; an area that grabs its children's selection stands for them),
	 * or null.
	 */
	public JGoObject getObjectAt(Point p) {
		return pick(p, true);
	}

	private JGoObject pick(Point p, boolean selectableOnly) {
		for (int i = mViewObjects.size() - 1; i >= 0; i--) {
			JGoObject hit = mViewObjects.get(i).pick(p, selectableOnly);
			if (hit != null) return hit;
		}
		List<JGoObject> objs = mDocument.mObjects;
		for (int i = objs.size() - 1; i >= 0; i--) {
			JGoObject hit = objs.get(i).pick(p, selectableOnly);
			if (hit != null) return hit;
		}
		return null;
	}

	/**
	 * What a mouse click does, at the document point p with modifiers in the form of
	 * {@link JGoViewEvent#getModifiers()}. On an object: selects it (firing SELECTION_GAINED if it
	 * was not the selection), then fires CLICKED for one click or DOUBLE_CLICKED for two. Elsewhere:
	 * clears the selection and, for one click, fires BACKGROUND_CLICKED.
	 */
	public void doClick(Point p, int clickCount, int modifiers) {
		JGoObject obj = getObjectAt(p);
		if (obj == null) {
			mSelection.clearSelection();
			if (clickCount == 1) fire(JGoViewEvent.BACKGROUND_CLICKED, null, p, modifiers);
			return;
		}
		// selectOnly always replaces the whole selection, whatever the modifiers. JGo's view can
		// hold many selected objects and adds to the selection on modifier clicks.
		if (mSelection.selectOnly(obj)) fire(JGoViewEvent.SELECTION_GAINED, obj, p, modifiers);
		if (clickCount == 1) fire(JGoViewEvent.CLICKED, obj, p, modifiers);
		else if (clickCount == 2) fire(JGoViewEvent.DOUBLE_CLICKED, obj, p, modifiers);
	}

	/** A left click without modifiers. */
	public void doClick(Point p, int clickCount) {
		doClick(p, clickCount, InputEvent.BUTTON1_DOWN_MASK);
	}

	private void fire(int hint, JGoObject obj, Point docPoint, int modifiers) {
		Point viewPoint = SwingUtilities.convertPoint(mCanvas, docPoint, this);
		JGoViewEvent event = new JGoViewEvent(this, hint, obj, viewPoint, docPoint, modifiers);
		for (JGoViewListener l : new ArrayList<>(mListeners)) l.viewChanged(event);
	}

	/** Whether obj is in this view's document or among its own objects. */
	boolean shows(JGoObject obj) {
		JGoObject top = obj.getTopLevelObject();
		return (mDocument != null && top.mDocument == mDocument) || top.mView == this;
	}

	/** Something was removed: forget it in the selection. */
	void objectRemoved() {
		mSelection.retainShown();
	}

	/** Something changed: resize the canvas and repaint. */
	void objectsChanged() {
		mCanvas.revalidate();
		mCanvas.repaint();
	}

	/** Paints the document's visible objects, then the view's, in document coordinates, without selection marks. */
	public void paintDocument(Graphics2D g) {
		for (JGoObject o : new ArrayList<>(mDocument.mObjects)) paintObject(g, o);
		for (JGoObject o : new ArrayList<>(mViewObjects)) paintObject(g, o);
	}

	private void paintObject(Graphics2D g, JGoObject o) {
		if (!o.isVisible()) return;
		Rectangle clip = g.getClipBounds();
		Rectangle r = o.getBoundingRect();
		r.grow(1, 1);
		if (clip != null && !clip.intersects(r)) return;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			o.paint(g2, this);
		} finally {
			g2.dispose();
		}
	}

	private Rectangle contentBounds() {
		Rectangle u = mDocument.computeBounds();
		for (JGoObject o : mViewObjects) {
			if (o.isVisible()) u.add(o.getBoundingRect());
		}
		return u;
	}

	/** The component the document is drawn on; its coordinates are document coordinates. */
	private class DiagramCanvas extends JComponent {
		private static final long serialVersionUID = 1L;

		DiagramCanvas() {
			setOpaque(true);
			setBackground(Color.white);
		}

		@Override
		public Dimension getPreferredSize() {
			Rectangle b = contentBounds();
			return new Dimension(Math.max(0, b.x + b.width) + MARGIN, Math.max(0, b.y + b.height) + MARGIN);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.setColor(getBackground());
				Rectangle clip = g2.getClipBounds();
				if (clip != null) g2.fillRect(clip.x, clip.y, clip.width, clip.height);
				else g2.fillRect(0, 0, getWidth(), getHeight());
				paintDocument(g2);
				g2.setColor(SELECTION_COLOR);
				g2.setStroke(new BasicStroke(2));
				for (JGoObject o : mSelection.objects()) {
					if (!o.isVisible() || !shows(o)) continue;
					Rectangle r = o.getBoundingRect();
					// A selected object is marked only by this outline, whereas JGo draws
					// selection handles on it.
					r.grow(2, 2);
					g2.drawRect(r.x, r.y, r.width, r.height);
				}
			} finally {
				g2.dispose();
			}
		}

		@Override
		public String getToolTipText(MouseEvent e) {
			for (JGoObject o = pick(e.getPoint(), false); o != null; o = o.getParent()) {
				String tip = o.getToolTipText();
				if (tip != null && !tip.isEmpty()) return tip;
			}
			return null;
		}
	}
}
