// Stand-in for the host IDE framework: loads and keeps images (a plug-in's, or a web app's files).
package com.m7.wide.doceditor;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageCache {
	private static final Map<String, Image> sImages = new HashMap<String, Image>();

	/** An image resource beside a class (path relative to its package). */
	public static synchronized Image getImage(Object owner, String path, Class base) {
		URL url = base.getResource(path);
		return url == null ? null : getImage(owner, url, true);
	}

	/** An image file; null when it cannot be read. */
	public static synchronized Image getImage(Object owner, URL url, boolean cache) {
		if (url == null) return null;
		String key = url.toExternalForm();
		if (cache && sImages.containsKey(key)) return sImages.get(key);
		Image image;
		try {
			image = ImageIO.read(url);
		}
		catch (Exception e) {
			image = null;
		}
		if (cache) sImages.put(key, image);
		return image;
	}
}
