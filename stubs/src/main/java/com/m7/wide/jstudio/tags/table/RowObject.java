// Stand-in for the host IDE framework: a row of a row table.
package com.m7.wide.jstudio.tags.table;

public interface RowObject {
	Object getValueAt(int col);

	void setValueAt(int col, Object value);

	/** A row without values, which the table drops. */
	boolean isEmpty();

	/** Edits the row in a dialog; true when it changed. */
	boolean editRow();
}
