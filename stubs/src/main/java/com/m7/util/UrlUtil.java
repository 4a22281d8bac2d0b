// Stand-in for the host IDE framework: URL helpers.
package com.m7.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class UrlUtil {
	/** The local file of a file: URL, or null for other URLs. */
	public static File getUrlFile(URL url) {
		if (url == null || !isFileUrl(url)) return null;
		try {
			return new File(url.toURI());
		}
		catch (Exception e) {
			return new File(url.getPath());
		}
	}

	public static boolean isFileUrl(URL url) {
		return url != null && "file".equals(url.getProtocol());
	}

	/** Resolves uri against base, as a browser would; an absolute URL is returned as it is. */
	public static URL resolveUri(URL base, String uri) {
		if (uri == null) return null;
		try {
			if (isRemote(uri) || uri.startsWith("file:")) return new URL(uri);
			if (base == null) return null;
			return new URL(base, uri.replace(" ", "%20")).toURI().normalize().toURL();
		}
		catch (Exception e) {
			return null;
		}
	}

	/** Whether uri names a scheme of its own (http:, mailto:, ...), so it lies outside the web app. */
	public static boolean isRemote(String uri) {
		if (uri == null) return false;
		int colon = uri.indexOf(':');
		if (colon <= 1) return false;
		for (int i = 0; i < colon; i++) {
			char c = uri.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') return false;
		}
		return !uri.startsWith("file:");
	}

	public static String getUrlFileName(URL url) {
		if (url == null) return null;
		String path = url.getPath();
		if (path == null || path.length() == 0 || path.endsWith("/")) return null;
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Whether child lies under parent (or is parent itself). */
	public static boolean isParentUrl(URL parent, URL child) {
		if (parent == null || child == null) return false;
		String p = parent.toExternalForm();
		String c = child.toExternalForm();
		if (c.equals(p)) return true;
		if (!p.endsWith("/")) p += "/";
		return c.startsWith(p);
	}

	/** The path of url relative to the folder base, with "/" separators, or null when it is not below it. */
	public static String makeRelative(URL base, URL url) {
		if (base == null || url == null) return null;
		try {
			URI b = base.toURI(), u = url.toURI();
			URI r = b.relativize(u);
			return r == u ? null : r.getPath();
		}
		catch (Exception e) {
			return null;
		}
	}

	public static URL toUrl(File file) {
		try {
			return file.toURI().toURL();
		}
		catch (MalformedURLException e) {
			return null;
		}
	}
}
