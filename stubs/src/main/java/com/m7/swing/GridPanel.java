// Stand-in for the host IDE framework: a panel that lays out components in rows of a grid.
package com.m7.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridPanel extends JPanel {
	private int mColumns;
	private int mColumn;
	private int mRow;

	public GridPanel() {
		this(2);
	}

	public GridPanel(int columns) {
		super(new GridBagLayout());
		mColumns = columns;
	}

	public Component add(Component c) {
		add(c, 1);
		return c;
	}

	/** Adds a component spanning columns. */
	public Component add(Component c, int span) {
		add(c, span, 0, 0);
		return c;
	}

	/** Adds a component spanning columns, indented from the left and moved down by a gap. */
	public void add(Component c, int span, int indent, int gap) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = mColumn;
		gc.gridy = mRow;
		gc.gridwidth = span;
		gc.weightx = mColumn > 0 ? 1 : 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(2 + gap, 2 + indent, 2, 2);
		super.add(c, gc);
		mColumn += span;
		if (mColumn >= mColumns) {
			mColumn = 0;
			mRow++;
		}
	}

	/** Takes the rest of the height. */
	public void addFiller() {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = ++mRow;
		gc.weighty = 1;
		super.add(new JPanel(), gc);
		mRow++;
		mColumn = 0;
	}
}
