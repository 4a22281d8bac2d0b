// Stand-in for the host IDE framework: the cells of a table row.
package com.m7.wide.mldoc.html;

import java.util.List;

public class CellIterator {
	private List<HtmlCellElem> mCells;

	CellIterator(List<HtmlCellElem> cells) {
		mCells = cells;
	}

	public int count() {
		return mCells.size();
	}

	public HtmlCellElem cellAt(int i) {
		return mCells.get(i);
	}
}
