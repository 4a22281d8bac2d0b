// Stand-in for the host IDE framework: a form's title bar with its tool bar.
package com.m7.wide.doceditor.form;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class TitlePanel extends JPanel {
	private JToolBar mToolBar = new JToolBar();

	public TitlePanel(String title) {
		super(new BorderLayout());
		add(new JLabel(title), BorderLayout.WEST);
		mToolBar.setFloatable(false);
		add(mToolBar, BorderLayout.EAST);
	}

	public void addComponent(Component c) {
		add(c, BorderLayout.CENTER);
	}

	public JToolBar getToolBar() {
		return mToolBar;
	}
}
