// Stand-in for the host IDE framework: colors by name.
package com.m7.util;

import java.awt.Color;

public class ColorUtil {
	/** A color by name ("red", "darkgreen", ...), or by "#rrggbb"; black when unknown. */
	public static Color getColorByName(String name) {
		switch (name.toLowerCase()) {
			case "red": return Color.RED;
			case "green": return Color.GREEN;
			case "darkgreen": return new Color(0, 100, 0);
			case "blue": return Color.BLUE;
			case "gray": case "grey": return Color.GRAY;
			case "white": return Color.WHITE;
			default:
				try {
					return Color.decode(name);
				}
				catch (NumberFormatException e) {
					return Color.BLACK;
				}
		}
	}
}
