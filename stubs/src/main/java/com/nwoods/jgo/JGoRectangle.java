// Stand-in for the JGo diagram library: a rectangle outlined with a pen.
package com.nwoods.jgo;

import java.awt.Graphics2D;

/** Draws the outline of its bounding rectangle with its pen (black by default). */
public class JGoRectangle extends JGoObject {
	private JGoPen mPen = JGoPen.black;

	public JGoRectangle() {
	}

	public JGoPen getPen() {
		return mPen;
	}

	public void setPen(JGoPen pen) {
		mPen = pen;
		update();
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		if (mPen == null || !mPen.isVisible()) return;
		g.setColor(mPen.getColor());
		g.setStroke(mPen.getStroke());
		g.drawRect(getLeft(), getTop(), Math.max(0, getWidth() - 1), Math.max(0, getHeight() - 1));
	}
}
