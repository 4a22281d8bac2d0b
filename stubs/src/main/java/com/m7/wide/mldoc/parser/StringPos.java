// Stand-in for the host IDE framework: a string and where it stands in a text.
package com.m7.wide.mldoc.parser;

public class StringPos {
	public String mString;
	public int mOffset;
	public int mLength;

	public StringPos(String string, int offset, int length) {
		mString = string;
		mOffset = offset;
		mLength = length;
	}

	public String toString() {
		return mString;
	}
}
