// Stand-in for the host IDE framework: a table of a row model with add, edit and remove buttons.
package com.m7.wide.jstudio.tags.table;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class RowTablePanel extends JPanel {
	private RowTableModel mModel;
	private JTable mTable;
	private int mMinRow;
	private int mMaxRow;

	public RowTablePanel(RowTableModel model) {
		super(new BorderLayout());
		mModel = model;
		mTable = new JTable(model);
		add(new JScrollPane(mTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton add = new JButton("Add");
		// a new row is filled in its edit dialog, if it has one (else, or when cancelled, in its cells)
		add.addActionListener(e -> {
			model.addRow();
			int r = model.getRowCount() - 1;
			if (model.getRowObject(r).editRow()) model.fireTableRowsUpdated(r, r);
		});
		JButton edit = new JButton("Edit...");
		edit.addActionListener(e -> {
			int r = mTable.getSelectedRow();
			if (r >= 0 && model.getRowObject(r).editRow()) model.fireTableRowsUpdated(r, r);
		});
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			int r = mTable.getSelectedRow();
			if (r >= 0) model.removeRow(r);
		});
		buttons.add(add);
		buttons.add(edit);
		buttons.add(remove);
		add(buttons, BorderLayout.SOUTH);
	}

	public RowTableModel getModel() { return mModel; }
	public JTable getTable() { return mTable; }

	public void stopEditing() {
		if (mTable.isEditing()) mTable.getCellEditor().stopCellEditing();
	}

	/** The rows shown without scrolling, at least and at most. */
	public void setMinRow(int rows) { mMinRow = rows; }
	public void setMaxRow(int rows) { mMaxRow = rows; }

	public TableColumn getTableColumn(int col) {
		return mTable.getColumnModel().getColumn(col);
	}
}
