// Stand-in for the host IDE framework: an offset and length in a document's text.
package com.m7.wide.mldoc;

public class Range {
	public int mOffset;
	public int mLength;

	public Range() {
	}

	public Range(int offset, int length) {
		mOffset = offset;
		mLength = length;
	}

	public int getEnd() {
		return mOffset + mLength;
	}

	public boolean equals(Object o) {
		return o instanceof Range && ((Range) o).mOffset == mOffset && ((Range) o).mLength == mLength;
	}

	public int hashCode() {
		return mOffset * 31 + mLength;
	}

	public String toString() {
		return mOffset + "+" + mLength;
	}
}
