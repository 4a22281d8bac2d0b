// Stand-in for the host IDE framework: a link-like label that runs an action when clicked.
package com.m7.swing;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JLabel;

public class ActionLabel extends JLabel {
	private Action mAction;

	public ActionLabel(Action action) {
		super("<html><u>" + action.getValue(Action.NAME) + "</u></html>");
		mAction = action;
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				click();
			}
		});
	}

	public Action getAction() {
		return mAction;
	}

	/** Runs the action, as a click does. */
	public void click() {
		mAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
	}
}
