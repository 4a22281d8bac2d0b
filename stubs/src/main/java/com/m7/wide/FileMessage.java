// Stand-in for the host IDE framework: a validation message about a place in a file.
package com.m7.wide;

import java.net.URL;

public class FileMessage {
	public static final int INFO = 0;
	public static final int WARNING = 1;
	/** An error that does not stop the page from running, shown as an error in the editor. */
	public static final int WANNABE_ERROR = 2;
	public static final int ERROR = 3;

	private URL mUrl;
	private int mOffset;
	private int mLine;
	private String mMessage;
	private int mSeverity;

	public FileMessage(URL url, int offset, int line, String message, int severity) {
		mUrl = url;
		mOffset = offset;
		mLine = line;
		mMessage = message;
		mSeverity = severity;
	}

	public URL getUrl() { return mUrl; }
	public int getOffset() { return mOffset; }
	/** 1-based line. */
	public int getLine() { return mLine; }
	public String getMessage() { return mMessage; }
	public int getSeverity() { return mSeverity; }

	public String getSeverityName() {
		switch (mSeverity) {
			case INFO: return "info";
			case WARNING: return "warning";
			default: return "error";
		}
	}

	public String toString() {
		return getSeverityName() + ": " + mMessage;
	}
}
