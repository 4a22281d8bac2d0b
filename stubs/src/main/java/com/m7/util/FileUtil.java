// Stand-in for the host IDE framework: file helpers.
package com.m7.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

public class FileUtil {
	/** The extension without the dot, or null. */
	public static String getFileExtension(String name) {
		if (name == null) return null;
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(dot + 1) : null;
	}

	public static String removeFileExtension(String name) {
		if (name == null) return null;
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(0, dot) : name;
	}

	public static URL getFileUrl(File file) {
		return file == null ? null : UrlUtil.toUrl(file);
	}

	public static byte[] readFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
