// Stand-in for the host IDE framework: a table of child tags with add and remove buttons.
package com.m7.wide.jstudio.tags.tagtable;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TagTablePanel extends JPanel {
	private TagTableModel mModel;
	private JTable mTable;

	public TagTablePanel(TagTableModel model) {
		this(model, true, true);
	}

	/** canAdd, canRemove: whether rows can be added and removed. */
	public TagTablePanel(TagTableModel model, boolean canAdd, boolean canRemove) {
		super(new BorderLayout());
		mModel = model;
		mTable = new JTable(model);
		add(new JScrollPane(mTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		if (canAdd) {
			JButton add = new JButton("Add");
			add.addActionListener(e -> model.addRow());
			buttons.add(add);
		}
		if (canRemove) {
			JButton remove = new JButton("Remove");
			remove.addActionListener(e -> {
				int r = mTable.getSelectedRow();
				if (r >= 0) model.removeRow(r);
			});
			buttons.add(remove);
		}
		add(buttons, BorderLayout.SOUTH);
	}

	public TagTableModel getModel() {
		return mModel;
	}

	public JTable getTable() {
		return mTable;
	}

	public List getTagsList() {
		if (mTable.isEditing()) mTable.getCellEditor().stopCellEditing();
		return mModel.getTagsList();
	}

	public void setTagsList(List tags) {
		mModel.setTagsList(tags);
	}
}
