// Stand-in for the host IDE framework: tells listeners when a tracked file changes on disk.
package com.m7.wide;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.m7.util.UrlUtil;

/**
 * The host looks at the tracked files' dates at the start of every command (poll); a change
 * reaches each listener of that file once.
 */
public class FileChangeNotifier {
	public static final int CHANGED = 0;
	public static final int DELETED = 1;
	public static final int CREATED = 2;

	public interface ChangeListener {
		void fileChanged(URL url, int changeKind);
	}

	private static final Map<URL, Long> sDates = new LinkedHashMap<URL, Long>();
	private static final Map<URL, List<ChangeListener>> sListeners = new LinkedHashMap<URL, List<ChangeListener>>();

	public static synchronized void track(URL url, ChangeListener listener) {
		if (url == null || listener == null) return;
		if (!sDates.containsKey(url)) sDates.put(url, getDate(url));
		List<ChangeListener> list = sListeners.computeIfAbsent(url, u -> new ArrayList<ChangeListener>());
		if (!list.contains(listener)) list.add(listener);
	}

	/** The file's date, or -1 when it does not exist. */
	static long getDate(URL url) {
		File f = UrlUtil.getUrlFile(url);
		return f != null && f.exists() ? f.lastModified() : -1;
	}

	/** Fires fileChanged for every tracked file whose date or presence changed since the last poll. */
	public static void poll() {
		List<URL> urls;
		synchronized (FileChangeNotifier.class) {
			urls = new ArrayList<URL>(sDates.keySet());
		}
		for (URL url : urls) fileChanged(url);
	}

	/** Tells the file's listeners if its date changed since the notifier last looked. */
	static void fileChanged(URL url) {
		List<ChangeListener> listeners;
		int kind;
		synchronized (FileChangeNotifier.class) {
			Long old = sDates.get(url);
			long now = getDate(url);
			if (old == null || old.longValue() == now) return;
			sDates.put(url, now);
			kind = now < 0 ? DELETED : old.longValue() < 0 ? CREATED : CHANGED;
			listeners = new ArrayList<ChangeListener>(sListeners.get(url));
		}
		for (ChangeListener l : listeners) l.fileChanged(url, kind);
	}
}
