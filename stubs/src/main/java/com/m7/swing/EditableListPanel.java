// Stand-in for the host IDE framework: a list of strings with add, edit and remove buttons.
package com.m7.swing;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;

public class EditableListPanel extends JPanel {
	private DefaultListModel<Object> mModel = new DefaultListModel<Object>();
	private JList<Object> mList = new JList<Object>(mModel);

	public EditableListPanel(boolean formEditing) {
		super(new BorderLayout());
		add(new JScrollPane(mList), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton add = new JButton("Add...");
		add.addActionListener(e -> addItem());
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			int i = mList.getSelectedIndex();
			if (i >= 0) mModel.remove(i);
		});
		buttons.add(add);
		buttons.add(remove);
		add(buttons, BorderLayout.SOUTH);
	}

	/** Edits an item (null: a new one); returns the new value, null when cancelled. */
	protected Object editItem(Object item) {
		return null;
	}

	/** Adds an item as the add button does. */
	public void addItem() {
		Object item = editItem(null);
		if (item != null) mModel.addElement(item);
	}

	public void addListDataListener(ListDataListener l) {
		mModel.addListDataListener(l);
	}

	public List getData() {
		List list = new ArrayList();
		for (int i = 0; i < mModel.size(); i++) list.add(mModel.get(i));
		return list;
	}

	/** Replaces the items at once: the listeners hear of one change, when the list is whole. */
	public void setData(List data) {
		javax.swing.event.ListDataListener[] listeners = mModel.getListDataListeners();
		for (javax.swing.event.ListDataListener l : listeners) mModel.removeListDataListener(l);
		mModel.clear();
		if (data != null) for (Object o : data) mModel.addElement(o);
		for (javax.swing.event.ListDataListener l : listeners) mModel.addListDataListener(l);
		javax.swing.event.ListDataEvent e = new javax.swing.event.ListDataEvent(mModel, javax.swing.event.ListDataEvent.CONTENTS_CHANGED, 0, Math.max(0, mModel.size() - 1));
		for (javax.swing.event.ListDataListener l : listeners) l.contentsChanged(e);
	}
}
