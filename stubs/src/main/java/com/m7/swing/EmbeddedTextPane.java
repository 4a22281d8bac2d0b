// Stand-in for the host IDE framework: a text pane laid out inside forms (no border, form colors).
package com.m7.swing;

import javax.swing.JTextPane;

public class EmbeddedTextPane extends JTextPane {
	public EmbeddedTextPane() {
		setBorder(null);
		setOpaque(false);
	}
}
