// Stand-in for the host IDE framework: lays a panel's components out in rows (a given number of cells each).
package com.m7.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** The panel's components, in the order added, fill the rows as addRow declares them. */
public class SpringTableHelper {
	private JPanel mPanel;
	private List<Integer> mRows = new ArrayList<Integer>();

	public SpringTableHelper(JPanel panel) {
		mPanel = panel;
	}

	/** Declares a row of that many cells. */
	public void addRow(int cells) {
		mRows.add(cells);
	}

	/** Lays the components out: a grid with the pads between cells. */
	public void layout(int initialX, int initialY, int xPad, int yPad) {
		Component[] comps = mPanel.getComponents();
		mPanel.removeAll();
		mPanel.setLayout(new GridBagLayout());
		int max = 1;
		for (int r : mRows) max = Math.max(max, r);
		int i = 0;
		for (int row = 0; row < mRows.size() && i < comps.length; row++) {
			int cells = mRows.get(row);
			for (int c = 0; c < cells && i < comps.length; c++) {
				GridBagConstraints gc = new GridBagConstraints();
				gc.gridx = c;
				gc.gridy = row;
				gc.gridwidth = c == cells - 1 ? max - c : 1;
				gc.anchor = GridBagConstraints.WEST;
				gc.fill = GridBagConstraints.HORIZONTAL;
				gc.weightx = c == cells - 1 ? 1 : 0;
				gc.insets = new Insets(yPad / 2, xPad / 2, yPad / 2, xPad / 2);
				mPanel.add(comps[i++], gc);
			}
		}
	}
}
