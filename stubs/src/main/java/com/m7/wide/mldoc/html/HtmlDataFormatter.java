// Stand-in for the host IDE framework: lays out labelled elements in an HTML table, a row each.
package com.m7.wide.mldoc.html;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TextElem;

public class HtmlDataFormatter {
	private Document mDocument;
	private TagElem mTable;

	public HtmlDataFormatter(Document doc) {
		mDocument = doc;
		mTable = doc.createTagElement(null, "table");
	}

	public DocumentElement getTable() {
		return mTable;
	}

	/** Adds a row: the label in the first cell, the element in the second. */
	public void addElem(String label, DocumentElement elem) {
		HtmlRowElem row = new HtmlRowElem(mDocument);
		row.appendCells(2);
		CellIterator cells = row.cellIterator();
		if (label != null) cells.cellAt(0).appendChild(new TextElem(mDocument, label));
		cells.cellAt(1).appendChild(elem);
		mTable.appendChild(new TextElem(mDocument, "\n"));
		mTable.appendChild(row);
		elemRowAdded(elem, row);
	}

	/** Called for each row added. */
	protected void elemRowAdded(DocumentElement elem, HtmlRowElem row) {
	}
}
