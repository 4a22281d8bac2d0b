// Stand-in for the host IDE framework: an XML document whose tags come from its DTD and the plug-ins' .tlei files.
package com.m7.wide.mldoc.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.m7.util.UrlUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagLibrary;
import com.m7.wide.webapp.WebApp;

public class XmlDocument extends Document {
	private static final Pattern DOCTYPE = Pattern.compile(
		"<!DOCTYPE\\s+[\\w.:-]+\\s+(?:PUBLIC\\s+(\"[^\"]*\"|'[^']*')\\s*(\"[^\"]*\"|'[^']*')?|SYSTEM\\s+(\"[^\"]*\"|'[^']*'))");

	private String mPublicId;
	private String mSystemId;
	private List<TagLibrary> mTagLibs = new ArrayList<TagLibrary>();

	public XmlDocument(DocumentMetaData metaData, WebApp webApp) {
		super(metaData, webApp);
	}

	protected void preSetText() {
		super.preSetText();
		mPublicId = mSystemId = null;
		mTagLibs.clear();
		loadTagLibraries(null);
	}

	/** The DOCTYPE names the DTD whose tags the document uses. */
	protected void declarationParsed(String text) {
		Matcher m = DOCTYPE.matcher(text);
		if (!m.find()) return;
		if (m.group(1) != null) {
			mPublicId = unquote(m.group(1));
			mSystemId = unquote(m.group(2));
		}
		else mSystemId = unquote(m.group(3));
		loadTagLibraries(mSystemId);
	}

	private static String unquote(String s) {
		return s == null ? null : s.substring(1, s.length() - 1);
	}

	private void loadTagLibraries(String systemId) {
		mTagLibs.clear();
		URL dtdUrl = null;
		if (systemId != null) {
			String fileName = systemId.substring(systemId.lastIndexOf('/') + 1);
			if (getWebApp() instanceof JavaWebApp) dtdUrl = ((JavaWebApp) getWebApp()).findLibraryResource(fileName);
			if (dtdUrl == null) dtdUrl = XmlDocument.class.getResource("/javax/servlet/resources/" + fileName); // the host's web.xml DTDs
			if (dtdUrl == null && !UrlUtil.isRemote(systemId)) dtdUrl = UrlUtil.resolveUri(getDocumentUrl(), systemId);
		}
		String docType = getMetaData().getDocumentType();
		List<URL> extras = getWebApp() == null ? new ArrayList<URL>()
			: getWebApp().getTagLibExtraInfoUrls(dtdUrl, mPublicId, docType);
		if (extras.isEmpty()) mTagLibs.add(TagLibrary.getTagLibrary(dtdUrl, mPublicId, null));
		for (URL extra : extras) mTagLibs.add(TagLibrary.getTagLibrary(dtdUrl, mPublicId, extra));
	}

	/** The file name of the document's DTD, e.g. "struts-config_1_2.dtd"; null without a DOCTYPE. */
	public String getTagLibFileName() {
		if (mSystemId == null) return null;
		return mSystemId.substring(mSystemId.lastIndexOf('/') + 1);
	}

	public String getPublicId() {
		return mPublicId;
	}

	public List<TagLibrary> getTagLibraries() {
		return mTagLibs;
	}

	public TagDefinition getTagDefinition(String prefix, String name) {
		TagDefinition found = null;
		for (TagLibrary lib : mTagLibs) {
			TagDefinition def = lib.getTagDefinition(name);
			if (def != null && (found == null || def.getElementClassName() != null)) found = def;
		}
		return found;
	}

	/** The document's top tag (e.g. struts-config). */
	public TagElem getContentRootTag() {
		DocumentElement root = getRootElement();
		for (int i = 0; i < root.getChildrenCount(); i++) {
			if (root.getChild(i) instanceof TagElem) return (TagElem) root.getChild(i);
		}
		return null;
	}
}
