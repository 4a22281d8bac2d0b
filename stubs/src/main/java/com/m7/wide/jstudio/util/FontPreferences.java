// Stand-in for the host IDE framework: the fonts the IDE uses for its views, by key, with defaults.
package com.m7.wide.jstudio.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.m7.wide.WideEnv;

/**
 * Fonts by key ("diagram", "editor", ...). A key's face and size come from the preferences
 * "font.KEY.name" and "font.KEY.size" when set, else from the defaults: Dialog, 11 points for
 * "diagram" and 12 for any other key. Metrics are measured off screen, so they work without a
 * display.
 */
public class FontPreferences {
	public static final String DIAGRAM = "diagram";

	private static final String DEFAULT_NAME = Font.DIALOG;
	private static final int DEFAULT_SIZE = 12;
	private static final int DIAGRAM_SIZE = 11;

	private static Graphics2D sMeasure;

	private FontPreferences() {
	}

	/** The font face of the key. */
	public static String getFontName(String key) {
		String name = getPreference(key, "name");
		return (name == null || name.trim().length() == 0) ? DEFAULT_NAME : name.trim();
	}

	/** The font size of the key, in points. */
	public static int getFontSize(String key) {
		String size = getPreference(key, "size");
		if (size != null) {
			try {
				int s = Integer.parseInt(size.trim());
				if (s > 0) return s;
			}
			catch (NumberFormatException e) {
				// fall back to the default
			}
		}
		return DIAGRAM.equals(key) ? DIAGRAM_SIZE : DEFAULT_SIZE;
	}

	/** The plain font of the key. */
	public static Font getFont(String key) {
		return new Font(getFontName(key), Font.PLAIN, getFontSize(key));
	}

	/** The metrics of the key's font. */
	public static synchronized FontMetrics getFontMetrics(String key) {
		if (sMeasure == null) sMeasure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		return sMeasure.getFontMetrics(getFont(key));
	}

	private static String getPreference(String key, String what) {
		WideEnv env = WideEnv.getEnv();
		if (env == null || env.getPreferenceManager() == null || key == null) return null;
		return env.getPreferenceManager().getString("font." + key + "." + what);
	}
}
