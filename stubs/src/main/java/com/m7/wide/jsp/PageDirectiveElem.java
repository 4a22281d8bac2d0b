// Stand-in for the host IDE framework: a JSP page directive.
package com.m7.wide.jsp;

import com.m7.wide.mldoc.DirectiveElem;
import com.m7.wide.mldoc.Document;

public class PageDirectiveElem extends DirectiveElem {
	public PageDirectiveElem(Document doc) {
		super(doc);
	}
}
