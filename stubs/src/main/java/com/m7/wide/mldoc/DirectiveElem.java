// Stand-in for the host IDE framework: a JSP directive ("<%@ name ... %>").
package com.m7.wide.mldoc;

public class DirectiveElem extends TagElem {
	public DirectiveElem(Document doc) {
		super(doc);
	}

	public int getType() {
		return DIRECTIVE;
	}

	public void initTag(String prefix, String name, TagDefinition def) {
		if (getText().length() == 0) mStartText = "<%@ " + name + " %>";
		super.initTag(prefix, name, def);
	}

	/** The directive's name: "taglib", "page", "include". */
	public String getDirectiveName() {
		return getTagName();
	}
}
