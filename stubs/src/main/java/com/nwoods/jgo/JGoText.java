// Stand-in for the JGo diagram library: a text object that sizes itself to its text and font.
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * One or more lines of text (split at '\n'). Changing the text or font recomputes the size; the
 * alignment says which edge stays put (left, center or right) and how lines are aligned. A text
 * that is not transparent fills its background white. It is not editable in place; the edit
 * flags are only kept.
 */
public class JGoText extends JGoObject {
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	/** Measures fonts without a display. */
	private static Graphics2D sMeasure;

	private String mText = "";
	private String mFaceName = Font.DIALOG;
	private int mFontSize = 12;
	private Font mFont;
	private Color mTextColor = Color.black;
	private int mAlignment = ALIGN_LEFT;
	private boolean mTransparent;
	private boolean mEditable;
	private boolean mEditOnSingleClick;

	public JGoText() {
		recomputeSize();
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		if (text == null) text = "";
		if (text.equals(mText)) return;
		mText = text;
		recomputeSize();
		update();
	}

	public String getFaceName() {
		return mFaceName;
	}

	/** The font family; null means the default (Dialog). */
	public void setFaceName(String name) {
		if (name == null) name = Font.DIALOG;
		if (name.equals(mFaceName)) return;
		mFaceName = name;
		mFont = null;
		recomputeSize();
		update();
	}

	public int getFontSize() {
		return mFontSize;
	}

	public void setFontSize(int size) {
		if (size == mFontSize || size <= 0) return;
		mFontSize = size;
		mFont = null;
		recomputeSize();
		update();
	}

	public Font getFont() {
		if (mFont == null) mFont = new Font(mFaceName, Font.PLAIN, mFontSize);
		return mFont;
	}

	public Color getTextColor() {
		return mTextColor;
	}

	public void setTextColor(Color c) {
		if (c == null ? mTextColor == null : c.equals(mTextColor)) return;
		mTextColor = c;
		update();
	}

	public int getAlignment() {
		return mAlignment;
	}

	public void setAlignment(int alignment) {
		if (alignment == mAlignment) return;
		mAlignment = alignment;
		update();
	}

	public boolean isTransparent() {
		return mTransparent;
	}

	public void setTransparent(boolean b) {
		if (b == mTransparent) return;
		mTransparent = b;
		update();
	}

	public boolean isEditable() {
		return mEditable;
	}

	public void setEditable(boolean b) {
		// The flag is only stored here, and nothing in this stub starts editing. In JGo, the user
		// can edit an editable text in place.
		mEditable = b;
	}

	public boolean isEditOnSingleClick() {
		return mEditOnSingleClick;
	}

	public void setEditOnSingleClick(boolean b) {
		mEditOnSingleClick = b;
	}

	private static synchronized FontMetrics metrics(Font font) {
		if (sMeasure == null) sMeasure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		return sMeasure.getFontMetrics(font);
	}

	private String[] lines() {
		return mText.split("\n", -1);
	}

	/** Sizes the object to its text, keeping the edge its alignment names. */
	private void recomputeSize() {
		FontMetrics fm = metrics(getFont());
		String[] lines = lines();
		int w = 0;
		for (String line : lines) w = Math.max(w, fm.stringWidth(line));
		int h = lines.length * fm.getHeight();
		int left = getLeft();
		if (mAlignment == ALIGN_CENTER) left += (getWidth() - w) / 2;
		else if (mAlignment == ALIGN_RIGHT) left += getWidth() - w;
		setBoundingRect(left, getTop(), w, h);
	}

	@Override
	public void paint(Graphics2D g, JGoView view) {
		int x = getLeft(), y = getTop(), w = getWidth();
		if (!mTransparent) {
			g.setColor(Color.white);
			g.fillRect(x, y, w, getHeight());
		}
		if (mTextColor == null) return;
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(getFont());
		g.setColor(mTextColor);
		FontMetrics fm = g.getFontMetrics();
		String[] lines = lines();
		for (int i = 0; i < lines.length; i++) {
			int lw = fm.stringWidth(lines[i]);
			int lx = mAlignment == ALIGN_CENTER ? x + (w - lw) / 2 : mAlignment == ALIGN_RIGHT ? x + w - lw : x;
			g.drawString(lines[i], lx, y + i * fm.getHeight() + fm.getAscent());
		}
	}
}
