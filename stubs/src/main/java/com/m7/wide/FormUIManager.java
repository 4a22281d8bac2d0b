// Stand-in for the host IDE framework: the look of form panes (colors, component styles).
package com.m7.wide;

import java.awt.Color;

import javax.swing.JComponent;

public class FormUIManager {
	/** Gives a component the forms' look. */
	public void adapt(JComponent c) {
		c.setOpaque(false);
	}

	/** A color of the forms' look by name ("title", "link", ...). */
	public Color getColor(String name) {
		return "link".equals(name) ? Color.BLUE : "title".equals(name) ? new Color(0x33, 0x33, 0x99) : Color.BLACK;
	}
}
