// Stand-in for the host IDE framework: a row (tr) of an HTML table the host lays out.
package com.m7.wide.mldoc.html;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class HtmlRowElem extends TagElem {
	public HtmlRowElem(Document doc) {
		super(doc);
		initTag(null, "tr", null);
	}

	public void appendCells(int count) {
		for (int i = 0; i < count; i++) appendChild(new HtmlCellElem(getDocument()));
	}

	public CellIterator cellIterator() {
		List<HtmlCellElem> cells = new ArrayList<HtmlCellElem>();
		for (int i = 0; i < getChildrenCount(); i++) if (getChild(i) instanceof HtmlCellElem) cells.add((HtmlCellElem) getChild(i));
		return new CellIterator(cells);
	}
}
