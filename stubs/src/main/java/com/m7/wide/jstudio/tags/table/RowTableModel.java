// Stand-in for the host IDE framework: a table model of row objects; new rows come from createRowObject.
package com.m7.wide.jstudio.tags.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class RowTableModel extends AbstractTableModel {
	private List<RowObject> mRows = new ArrayList<RowObject>();

	public RowTableModel(List rows) {
		if (rows != null) mRows.addAll(rows);
	}

	/** A new, empty row. */
	public abstract RowObject createRowObject();

	/** The rows that are not empty. */
	public List getRowObjects() {
		List<RowObject> list = new ArrayList<RowObject>();
		for (RowObject r : mRows) if (!r.isEmpty()) list.add(r);
		return list;
	}

	public RowObject getRowObject(int row) {
		return mRows.get(row);
	}

	public RowObject addRow() {
		RowObject r = createRowObject();
		mRows.add(r);
		fireTableRowsInserted(mRows.size() - 1, mRows.size() - 1);
		return r;
	}

	public void removeRow(int row) {
		mRows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public int getRowCount() { return mRows.size(); }
	public boolean isCellEditable(int r, int c) { return true; }

	public Object getValueAt(int r, int c) {
		return mRows.get(r).getValueAt(c);
	}

	public void setValueAt(Object value, int r, int c) {
		mRows.get(r).setValueAt(c, value);
		fireTableCellUpdated(r, c);
	}
}
