// Stand-in for the host IDE framework: a place in a file (URL, offset, length).
package com.m7.wide;

import java.net.URL;

public class Location {
	private URL mUrl;
	private int mOffset;
	private int mLength;

	public Location() {
	}

	public Location(URL url, int offset, int length) {
		mUrl = url;
		mOffset = offset;
		mLength = length;
	}

	public URL getUrl() { return mUrl; }
	public void setUrl(URL url) { mUrl = url; }
	public int getOffset() { return mOffset; }
	public void setOffset(int offset) { mOffset = offset; }
	public int getLength() { return mLength; }
	public void setLength(int length) { mLength = length; }

	public String toString() {
		return mUrl + "@" + mOffset + "+" + mLength;
	}
}
