// Stand-in for the host IDE framework: a JSP taglib directive.
package com.m7.wide.mldoc.elemkit;

import java.net.URL;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DirectiveElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;

public class TagLibElem extends DirectiveElem {
	private URL mTaglibUrl;

	public TagLibElem(Document doc) {
		super(doc);
	}

	public String getUri() {
		return ElementUtil.getFixedAttrValue(this, "uri");
	}

	public String getPrefix() {
		return ElementUtil.getFixedAttrValue(this, "prefix");
	}

	public void setPrefix(String prefix) {
		setAttributeValue("prefix", new AttributeValue(prefix));
	}

	/** The TLD the directive stands for. */
	public URL getTaglibUrl() {
		return mTaglibUrl;
	}

	public void setTaglibUrl(URL url) {
		mTaglibUrl = url;
	}
}
