// Stand-in for the host IDE framework: web.xml, with its servlets, mappings and taglib mappings.
package com.m7.wide.jwebapp.config;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.webapp.WebApp;

public class WebAppConfigDoc extends XmlDocument {
	public WebAppConfigDoc(DocumentMetaData metaData, WebApp webApp) throws DocumentException {
		super(metaData, webApp);
	}

	/** The host's own element classes for web.xml. */
	protected TagElem instantiate(TagDefinition def, String prefix, String name) {
		switch (name) {
			case "servlet": return new ServletElem(this);
			case "servlet-mapping": return new ServletMappingElem(this);
			case "init-param": case "context-param": return new ParamElem(this);
			default: return super.instantiate(def, prefix, name);
		}
	}

	public List<ServletElem> getServlets() {
		return ElementIteratorUtil.getTags("servlet", getContentRootTag(), ServletElem.class);
	}

	public List<ServletMappingElem> getServletMappings() {
		return ElementIteratorUtil.getTags("servlet-mapping", getContentRootTag(), ServletMappingElem.class);
	}

	/** The taglib-location web.xml maps the taglib URI to (also inside jsp-config), or null. */
	public String getTaglibLocation(String uri) {
		List<TagElem> taglibs = new ArrayList<TagElem>(ElementIteratorUtil.getTags("taglib", getContentRootTag(), TagElem.class));
		for (TagElem jspConfig : ElementIteratorUtil.getTags("jsp-config", getContentRootTag(), TagElem.class))
			taglibs.addAll(ElementIteratorUtil.getTags("taglib", jspConfig, TagElem.class));
		for (TagElem t : taglibs) {
			if (uri.equals(ElementUtil.getTagText("taglib-uri", t))) return ElementUtil.getTagText("taglib-location", t);
		}
		return null;
	}
}
