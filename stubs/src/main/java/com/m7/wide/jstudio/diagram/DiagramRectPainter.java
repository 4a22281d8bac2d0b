// Stand-in for the host IDE framework: paints the rounded, shaded rectangle of a diagram node.
package com.m7.wide.jstudio.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Paints a node's rectangle: a vertical gradient from a light to a darker fill, then the border.
 * The stock painters, by kind: PLAIN, ROOT (a diagram's root), COMPOUND, COLLAPSED (a node shown
 * only for its relation to another one, dashed), FINAL (a node nothing derives from) and
 * ABSTRACT (a node others derive from).
 */
public class DiagramRectPainter {
	public static final int PLAIN = 0;
	public static final int ROOT = 1;
	public static final int COMPOUND = 2;
	public static final int COLLAPSED = 3;
	public static final int FINAL = 4;
	public static final int ABSTRACT = 5;

	private static final int ARC = 8;

	private static final DiagramRectPainter[] sStock = {
		new DiagramRectPainter(Color.white, new Color(232, 236, 242), new Color(128, 138, 153), Color.black, false),
		new DiagramRectPainter(new Color(236, 244, 255), new Color(184, 208, 240), new Color(40, 80, 150), Color.black, false),
		new DiagramRectPainter(new Color(255, 250, 230), new Color(246, 226, 160), new Color(170, 120, 20), Color.black, false),
		new DiagramRectPainter(new Color(248, 248, 248), new Color(226, 226, 226), new Color(150, 150, 150), new Color(80, 80, 80), true),
		new DiagramRectPainter(new Color(242, 252, 242), new Color(196, 232, 196), new Color(60, 130, 60), Color.black, false),
		new DiagramRectPainter(new Color(240, 240, 255), new Color(206, 206, 246), new Color(90, 90, 170), Color.black, false),
	};

	private final Color mTopFill;
	private final Color mBottomFill;
	private final Color mBorder;
	private final Color mText;
	private final boolean mDashed;

	public DiagramRectPainter(Color topFill, Color bottomFill, Color border, Color text, boolean dashed) {
		mTopFill = topFill;
		mBottomFill = bottomFill;
		mBorder = border;
		mText = text;
		mDashed = dashed;
	}

	/** The shared painter of the kind; PLAIN for an unknown kind. */
	public static DiagramRectPainter getStockPainter(int kind) {
		return (kind >= 0 && kind < sStock.length) ? sStock[kind] : sStock[PLAIN];
	}

	/** The color of the text on the rectangle. */
	public Color getTextColor() {
		return mText;
	}

	public Color getBorderColor() {
		return mBorder;
	}

	public void paint(Rectangle r, Graphics2D g) {
		if (r == null || g == null || r.width <= 0 || r.height <= 0) return;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setPaint(new GradientPaint(r.x, r.y, mTopFill, r.x, r.y + r.height, mBottomFill));
			g2.fillRoundRect(r.x, r.y, r.width - 1, r.height - 1, ARC, ARC);
			Stroke stroke = mDashed
				? new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 3f }, 0f)
				: new BasicStroke(1f);
			g2.setStroke(stroke);
			g2.setColor(mBorder);
			g2.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, ARC, ARC);
		}
		finally {
			g2.dispose();
		}
	}
}
