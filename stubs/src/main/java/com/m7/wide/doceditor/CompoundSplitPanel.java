// Stand-in for the host IDE framework: a pane split into a main part and a details part.
package com.m7.wide.doceditor;

import javax.swing.JSplitPane;

public class CompoundSplitPanel extends JSplitPane {
	public CompoundSplitPanel() {
		super(JSplitPane.HORIZONTAL_SPLIT);
	}
}
