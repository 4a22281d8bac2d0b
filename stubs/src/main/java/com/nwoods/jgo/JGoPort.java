// Stand-in for the JGo diagram library: a connection point of a node that keeps the links attached to it.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A port, 6 by 6 by default. Links end at the port's from-spot or to-spot (its center for
 * NoSpot). The style says how a visible port is drawn.
 */
public class JGoPort extends JGoObject {
	public static final int StyleNone = 0;
	/** Drawn by another object; this stand-in draws nothing for it. */
	public static final int StyleObject = 1;
	public static final int StyleRectangle = 2;
	public static final int StyleEllipse = 3;
	public static final int StyleTriangle = 4;

	final List<JGoLink> mLinks = new ArrayList<>();
	private int mStyle = StyleRectangle;
	private int mFromSpot = NoSpot;
	private int mToSpot = NoSpot;

	public JGoPort() {
		setSize(6, 6);
	}

	public int getStyle() {
		return mStyle;
	}

	public void setStyle(int style) {
		if (mStyle == style) return;
		mStyle = style;
		update();
	}

	/** The spot where links coming from this port start. */
	public int getFromSpot() {
		return mFromSpot;
	}

	public void setFromSpot(int spot) {
		mFromSpot = spot;
		linksChanged();
	}

	/** The spot where links going to this port end. */
	public int getToSpot() {
		return mToSpot;
	}

	public void setToSpot(int spot) {
		mToSpot = spot;
		linksChanged();
	}

	/** The area this port belongs to, or null for a port on its own. */
	public JGoArea getParentNode() {
		return getParent();
	}

	public JGoListPosition getFirstLinkPos() {
		return JGoListPosition.first(mLinks);
	}

	public JGoListPosition getNextLinkPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mLinks)) ? null : pos.next();
	}

	public JGoLink getLinkAtPos(JGoListPosition pos) {
		return (pos == null || !pos.isIn(mLinks)) ? null : (JGoLink) pos.item();
	}

	public boolean hasNoLinks() {
		return mLinks.isEmpty();
	}

	public int getNumLinks() {
		return mLinks.size();
	}

	/** Where a link attaches: the spot, or the center for NoSpot. */
	Point getLinkPoint(boolean from) {
		int spot = from ? mFromSpot : mToSpot;
		return getSpotLocation(spot == NoSpot ? Center : spot);
	}

	@Override
	void geometryChanged(Rectangle old) {
		super.geometryChanged(old);
		linksChanged();
	}

	private void linksChanged() {
		for (JGoLink link : new ArrayList<>(mLinks)) link.portChanged();
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		int x = getLeft(), y = getTop(), w = getWidth(), h = getHeight();
		g.setColor(Color.gray);
		switch (mStyle) {
		case StyleRectangle:
			g.fillRect(x, y, w, h);
			break;
		case StyleEllipse:
			g.fillOval(x, y, w, h);
			break;
		case StyleTriangle:
			g.fillPolygon(new int[] { x, x + w, x }, new int[] { y, y + h / 2, y + h }, 3);
			break;
		default:
			break;
		}
	}
}
