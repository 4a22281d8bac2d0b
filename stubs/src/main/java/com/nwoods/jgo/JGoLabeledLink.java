// Stand-in for the JGo diagram library: a link that carries an optional label object at its middle.
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/** A link whose mid label, if any, is kept centered on the middle of the line and drawn with it. */
public class JGoLabeledLink extends JGoLink {
	private JGoObject mMidLabel;

	public JGoLabeledLink(JGoPort from, JGoPort to) {
		super(from, to);
	}

	public JGoObject getMidLabel() {
		return mMidLabel;
	}

	public void setMidLabel(JGoObject label) {
		mMidLabel = label;
		portChanged();
		update();
	}

	@Override
	Rectangle computeBounds() {
		Rectangle r = super.computeBounds();
		if (mMidLabel != null) {
			Point a = getFromPoint(), b = getToPoint();
			mMidLabel.setSpotLocation(Center, (a.x + b.x) / 2, (a.y + b.y) / 2);
			if (mMidLabel.isVisible()) r.add(mMidLabel.getBoundingRect());
		}
		return r;
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		super.paint(g, view);
		if (mMidLabel != null && mMidLabel.isVisible()) mMidLabel.paint(g, view);
	}
}
