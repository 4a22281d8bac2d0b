// Stand-in for the host IDE framework: picks an item of a list; extra actions (e.g. "New...") beside it.
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.m7.wide.dialog.ModalDialog;

public class ListDialog extends ModalDialog {
	private JList mList;
	private List<Action> mActions = new ArrayList<Action>();

	public ListDialog(JList list, String title) {
		mList = list;
		setTitle(title);
		JPanel content = new JPanel(new BorderLayout());
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		setContent(content);
	}

	public JList getList() {
		return mList;
	}

	public void setSelected(Object item) {
		mList.setSelectedValue(item, true);
	}

	public Object getSelected() {
		return mList.getSelectedValue();
	}

	public void addActions(Action[] actions) {
		JPanel buttons = new JPanel();
		for (Action a : actions) {
			mActions.add(a);
			buttons.add(new JButton(a));
		}
		getContent().add(buttons, BorderLayout.SOUTH);
	}

	public List<Action> getActions() {
		return mActions;
	}

	/** Runs an action as its button does. */
	public void runAction(int index) {
		mActions.get(index).actionPerformed(new ActionEvent(mList, ActionEvent.ACTION_PERFORMED, null));
	}
}
