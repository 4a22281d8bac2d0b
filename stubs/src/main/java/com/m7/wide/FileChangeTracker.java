// Stand-in for the host IDE framework: lets a writer of a file pass its change on at once.
package com.m7.wide;

import java.net.URL;

/** Made before a file is written; track() then tells the file's listeners if it changed. */
public class FileChangeTracker {
	private URL mUrl;
	private long mDate;

	public FileChangeTracker(URL url) {
		mUrl = url;
		mDate = FileChangeNotifier.getDate(url);
	}

	/** Tells the listeners when the file changed since; returns whether it did. */
	public boolean track() {
		if (mUrl == null || FileChangeNotifier.getDate(mUrl) == mDate) return false;
		FileChangeNotifier.fileChanged(mUrl);
		mUrl = null;
		return true;
	}

	/** Tracks no longer. */
	public void stop() {
		mUrl = null;
	}
}
