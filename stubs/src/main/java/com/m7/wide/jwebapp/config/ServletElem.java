// Stand-in for the host IDE framework: a servlet of web.xml.
package com.m7.wide.jwebapp.config;

import java.util.LinkedHashMap;
import java.util.Map;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

public class ServletElem extends TagElem {
	public ServletElem(Document doc) {
		super(doc);
	}

	public String getServletName() {
		return ElementUtil.getTagText("servlet-name", this);
	}

	public String getServletClass() {
		return ElementUtil.getTagText("servlet-class", this);
	}

	/** The init-params by name, in order; with addEmpty false the ones without a name are left out. */
	public Map<String, ParamElem> getInitParamsMap(boolean addEmpty) {
		Map<String, ParamElem> map = new LinkedHashMap<String, ParamElem>();
		for (ParamElem p : ElementIteratorUtil.getTags("init-param", this, ParamElem.class)) {
			String name = p.getParamName();
			if (name != null && (addEmpty || name.length() > 0)) map.put(name, p);
		}
		return map;
	}
}
