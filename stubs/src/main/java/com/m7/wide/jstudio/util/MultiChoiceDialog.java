// Stand-in for the host IDE framework: checks items of a checked list.
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.swing.CheckedList;
import com.m7.wide.dialog.ModalDialog;

public class MultiChoiceDialog extends ModalDialog {
	private CheckedList mList;

	public MultiChoiceDialog(CheckedList list, String title, String description) {
		mList = list;
		setTitle(title);
		JPanel content = new JPanel(new BorderLayout());
		if (description != null) content.add(new JLabel(description), BorderLayout.NORTH);
		content.add(list, BorderLayout.CENTER);
		setContent(content);
	}

	public CheckedList getCheckedList() {
		return mList;
	}
}
