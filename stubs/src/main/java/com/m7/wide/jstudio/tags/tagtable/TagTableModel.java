// Stand-in for the host IDE framework: the child tags of one kind of a tag, as table rows of attribute values.
package com.m7.wide.jstudio.tags.tagtable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;

/** Rows are copies of the children; the table's list of tags is what a caller writes back. */
public class TagTableModel extends AbstractTableModel {
	private TagElem mParent;
	private TagPath mChildPath;
	private String[] mColumns;
	private List<TagElem> mTags = new ArrayList<TagElem>();
	private boolean mSortable;

	public TagTableModel(TagElem parent, TagPath childPath, String[] columns) {
		mParent = parent;
		mChildPath = childPath;
		mColumns = columns;
		if (parent != null)
			for (TagElem t : ElementIteratorUtil.getTags(childPath.getLastName(), parent, TagElem.class)) mTags.add((TagElem) t.clone());
	}

	public TagElem getParentTag() { return mParent; }
	public TagPath getChildPath() { return mChildPath; }
	public void setSortable(boolean sortable) { mSortable = sortable; }
	public String[] getColumns() { return mColumns; }

	public List<TagElem> getTagsList() {
		return mTags;
	}

	public void setTagsList(List tags) {
		mTags = new ArrayList<TagElem>(tags);
		fireTableDataChanged();
	}

	/** Adds a row: a new child tag. */
	public TagElem addRow() {
		TagElem t = mParent.getDocument().createTagElement(mParent.getTagPrefix(), mChildPath.getLastName());
		mTags.add(t);
		fireTableDataChanged();
		return t;
	}

	public void removeRow(int row) {
		mTags.remove(row);
		fireTableDataChanged();
	}

	public int getRowCount() { return mTags.size(); }
	public int getColumnCount() { return mColumns.length; }
	public String getColumnName(int c) { return mColumns[c]; }
	public boolean isCellEditable(int r, int c) { return true; }

	public Object getValueAt(int r, int c) {
		AttributeValue v = mTags.get(r).getAttributeValue(mColumns[c]);
		return v == null ? "" : v.getString();
	}

	public void setValueAt(Object value, int r, int c) {
		String s = value == null ? "" : value.toString();
		mTags.get(r).setAttributeValue(mColumns[c], s.length() == 0 ? null : new AttributeValue(s));
		fireTableCellUpdated(r, c);
	}

	DocumentElement getParent() {
		return mParent;
	}
}
