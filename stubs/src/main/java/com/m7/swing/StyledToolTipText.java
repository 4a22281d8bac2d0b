// Stand-in for the host IDE framework: builds an HTML tool tip.
package com.m7.swing;

public class StyledToolTipText {
	private StringBuilder mText = new StringBuilder();

	/** Appends lines of text, in bold when asked. */
	public void appendMultiLine(String text, boolean bold) {
		if (text == null) return;
		if (mText.length() > 0) mText.append("<br>");
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
		mText.append(bold ? "<b>" + html + "</b>" : html);
	}

	public String toString() {
		return "<html>" + mText + "</html>";
	}
}
