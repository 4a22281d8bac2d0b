// Stand-in for the host IDE framework: an init-param or context-param of web.xml.
package com.m7.wide.jwebapp.config;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

public class ParamElem extends TagElem {
	public ParamElem(Document doc) {
		super(doc);
	}

	public String getParamName() {
		return ElementUtil.getTagText("param-name", this);
	}

	public void setParamName(String name) {
		ElementUtil.setTagText("param-name", this, name);
	}

	public String getParamValue() {
		return ElementUtil.getTagText("param-value", this);
	}

	public void setParamValue(String value) {
		ElementUtil.setTagText("param-value", this, value);
	}

	/** The param-value tag. */
	public DocumentElement getParamValueTag() {
		return ElementIteratorUtil.getFirstTag("param-value", this);
	}
}
