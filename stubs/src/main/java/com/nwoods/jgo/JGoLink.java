// Stand-in for the JGo diagram library: a straight link with an arrow, from one port to another.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * A link from a port to a port, drawn as a line with an arrowhead at the to-port. It registers
 * with both ports when created or added to a document, and leaves them when removed from its
 * document. Its bounds follow the ports.
 */
public class JGoLink extends JGoObject {
	private static final int ARROW = 8;

	private final JGoPort mFrom;
	private final JGoPort mTo;
	private JGoPen mPen = JGoPen.black;

	public JGoLink(JGoPort from, JGoPort to) {
		mFrom = from;
		mTo = to;
		connect();
	}

	public JGoPort getFromPort() {
		return mFrom;
	}

	public JGoPort getToPort() {
		return mTo;
	}

	public JGoPen getPen() {
		return mPen;
	}

	public void setPen(JGoPen pen) {
		mPen = pen;
		portChanged();
		update();
	}

	void connect() {
		if (mFrom != null && JGoListPosition.indexOfIdentity(mFrom.mLinks, this) < 0) mFrom.mLinks.add(this);
		if (mTo != null && JGoListPosition.indexOfIdentity(mTo.mLinks, this) < 0) mTo.mLinks.add(this);
		portChanged();
	}

	void disconnect() {
		if (mFrom != null) JGoListPosition.removeIdentity(mFrom.mLinks, this);
		if (mTo != null) JGoListPosition.removeIdentity(mTo.mLinks, this);
	}

	Point getFromPoint() {
		return mFrom != null ? mFrom.getLinkPoint(true) : getSpotLocation(Center);
	}

	Point getToPoint() {
		return mTo != null ? mTo.getLinkPoint(false) : getSpotLocation(Center);
	}

	/** A port moved or changed: recomputes the bounds. */
	void portChanged() {
		Rectangle r = computeBounds();
		setBoundsInternal(r.x, r.y, r.width, r.height);
	}

	/** The rectangle around both end points and the arrowhead. */
	Rectangle computeBounds() {
		Point a = getFromPoint(), b = getToPoint();
		Rectangle r = new Rectangle(a);
		r.add(b);
		int grow = ARROW + (mPen != null ? mPen.getWidth() : 0);
		r.grow(grow, grow);
		return r;
	}

	/** Within 4 pixels of the line. */
	@Override
	public boolean containsPoint(Point p) {
		Point a = getFromPoint(), b = getToPoint();
		return Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= 4;
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		if (mPen == null || !mPen.isVisible()) return;
		Point a = getFromPoint(), b = getToPoint();
		g.setColor(mPen.getColor());
		g.setStroke(mPen.getStroke());
		g.drawLine(a.x, a.y, b.x, b.y);
		double len = a.distance(b);
		if (len < 1) return;
		// arrowhead at the to end, drawn solid
		double ux = (b.x - a.x) / len, uy = (b.y - a.y) / len;
		double bx = b.x - ux * ARROW, by = b.y - uy * ARROW;
		double half = ARROW / 2.0;
		int[] xs = { b.x, (int) Math.round(bx - uy * half), (int) Math.round(bx + uy * half) };
		int[] ys = { b.y, (int) Math.round(by + ux * half), (int) Math.round(by - ux * half) };
		g.fillPolygon(xs, ys, 3);
	}
}
