// Stand-in for the host IDE framework: a cell (td) of an HTML table the host lays out.
package com.m7.wide.mldoc.html;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class HtmlCellElem extends TagElem {
	public HtmlCellElem(Document doc) {
		super(doc);
		initTag(null, "td", null);
	}
}
