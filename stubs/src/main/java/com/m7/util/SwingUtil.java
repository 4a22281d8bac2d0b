// Stand-in for the host IDE framework: Swing helpers.
package com.m7.util;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class SwingUtil {
	/** A read-only pane showing HTML. */
	public static JTextPane createHtmlPane() {
		JTextPane pane = new JTextPane();
		initHtmlPane(pane);
		return pane;
	}

	public static JTextPane createHtmlPane(String html) {
		JTextPane pane = createHtmlPane();
		setlHtmlPaneContent(pane, html);
		return pane;
	}

	public static void initHtmlPane(JTextPane pane) {
		pane.setContentType("text/html");
		pane.setEditable(false);
	}

	public static void setlHtmlPaneContent(JTextPane pane, String html) {
		pane.setText(html == null ? "" : html.startsWith("<html") ? html : "<html><body>" + html + "</body></html>");
		pane.setCaretPosition(0);
	}

	/** Makes a component look like a text field. */
	public static void setTextFieldLook(JComponent c) {
		c.setBorder(UIManager.getBorder("TextField.border"));
	}

	private static JPopupMenu sShownMenu;

	/** The popup menu shown last (also without a display, where none shows). */
	public static JPopupMenu getShownPopupMenu() {
		return sShownMenu;
	}

	public static void showPopupMenu(JPopupMenu menu, Component invoker, int x, int y) {
		sShownMenu = menu;
		if (!GraphicsEnvironment.isHeadless() && invoker.isShowing()) menu.show(invoker, x, y);
	}
}
