// Stand-in for the host IDE framework: the preference page of a facet's library (its jars).
package com.m7.wide.eclipse.library;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public abstract class WsLibraryPreferencePage {
	protected abstract WsLibraryConfig getPropertiesConfig();

	/** The page: the library's label and jars. */
	public JPanel createContents() {
		JPanel panel = new JPanel(new BorderLayout());
		WsLibraryConfig config = getPropertiesConfig();
		if (config == null) return panel;
		panel.add(new JLabel(config.getLibraryLabel() + " " + config.getVersion()), BorderLayout.NORTH);
		panel.add(new JList<Object>(config.getJars().toArray()), BorderLayout.CENTER);
		return panel;
	}
}
