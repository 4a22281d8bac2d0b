// Stand-in for the host IDE framework: text, comments, scriptlets and declarations of a document.
package com.m7.wide.mldoc;

public class TextElem extends DocumentElement {
	private int mType;

	public TextElem(Document doc, int type, String text) {
		super(doc);
		mType = type;
		mStartText = text;
	}

	public TextElem(Document doc, String text) {
		this(doc, TEXT, text);
	}

	public int getType() {
		return mType;
	}

	public void setText(String text) {
		mStartText = text;
		childrenChanged();
	}

	public boolean isWhite() {
		return mType == TEXT && mStartText.trim().length() == 0;
	}
}
