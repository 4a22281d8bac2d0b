// Stand-in for the host IDE framework: a tool bar that holds a split panel's actions.
package com.m7.wide.doceditor;

public interface CompoundToolBar {
	void setCompoundSplitPanel(CompoundSplitPanel panel);
}
