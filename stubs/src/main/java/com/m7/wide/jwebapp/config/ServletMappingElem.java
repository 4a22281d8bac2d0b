// Stand-in for the host IDE framework: a servlet-mapping of web.xml.
package com.m7.wide.jwebapp.config;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

public class ServletMappingElem extends TagElem {
	public ServletMappingElem(Document doc) {
		super(doc);
	}

	public String getServletName() {
		return ElementUtil.getTagText("servlet-name", this);
	}

	public String getUrlPattern() {
		return ElementUtil.getTagText("url-pattern", this);
	}
}
