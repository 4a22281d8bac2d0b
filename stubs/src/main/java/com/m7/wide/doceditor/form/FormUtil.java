// Stand-in for the host IDE framework: the usual actions of a form's tool bar.
package com.m7.wide.doceditor.form;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

import com.m7.wide.doceditor.CompoundSplitPanel;

public class FormUtil {
	/** Adds the actions that show or hide the details of the split panel. */
	public static void createFormToolBarActions(Object toolBar, CompoundSplitPanel panel, String helpId) {
		if (!(toolBar instanceof JToolBar)) return;
		((JToolBar) toolBar).add(new AbstractAction("Details") {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (panel != null) panel.setDividerLocation(panel.getDividerLocation() > 0 ? 0 : 300);
			}
		});
	}
}
