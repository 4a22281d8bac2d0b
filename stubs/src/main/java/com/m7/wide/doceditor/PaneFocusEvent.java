// Stand-in for the host IDE framework: a pane gained or lost the focus.
package com.m7.wide.doceditor;

public class PaneFocusEvent {
	private EditorPane mPane;

	public PaneFocusEvent(EditorPane pane) {
		mPane = pane;
	}

	public EditorPane getPane() {
		return mPane;
	}
}
