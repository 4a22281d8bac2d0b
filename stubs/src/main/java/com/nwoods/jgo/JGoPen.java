// Stand-in for the JGo diagram library: a pen (line style, width and color) for outlines and links.
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/** An immutable pen. A NONE pen, or one without a color, draws nothing. */
public class JGoPen {
	public static final int NONE = 0;
	public static final int SOLID = 1;
	public static final int DASHED = 2;
	public static final int DOTTED = 3;

	public static final JGoPen black = new JGoPen(SOLID, 1, Color.black);
	public static final JGoPen gray = new JGoPen(SOLID, 1, Color.gray);
	public static final JGoPen lightGray = new JGoPen(SOLID, 1, Color.lightGray);
	public static final JGoPen red = new JGoPen(SOLID, 1, Color.red);

	private final int mStyle;
	private final int mWidth;
	private final Color mColor;

	public JGoPen(int style, int width, Color color) {
		mStyle = style;
		mWidth = width;
		mColor = color;
	}

	public int getStyle() {
		return mStyle;
	}

	public int getWidth() {
		return mWidth;
	}

	public Color getColor() {
		return mColor;
	}

	/** Whether this pen draws anything. */
	public boolean isVisible() {
		return mStyle != NONE && mColor != null;
	}

	public Stroke getStroke() {
		float w = Math.max(1, mWidth);
		switch (mStyle) {
		case DASHED:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6 * w, 4 * w }, 0f);
		case DOTTED:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { w, 2 * w }, 0f);
		default:
			return new BasicStroke(w);
		}
	}
}
