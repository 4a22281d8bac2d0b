// Stand-in for the host IDE framework: what kind of document a URL holds.
package com.m7.wide.mldoc;

import java.net.URL;

public class DocumentMetaData {
	private URL mUrl;
	private String mDocumentType;
	private String mDocumentClassName;

	public DocumentMetaData(URL url, String documentType, String documentClassName) {
		mUrl = url;
		mDocumentType = documentType;
		mDocumentClassName = documentClassName;
	}

	public URL getUrl() { return mUrl; }
	/** e.g. "text/jsp", "text/xml/struts-config". */
	public String getDocumentType() { return mDocumentType; }
	public String getDocumentClassName() { return mDocumentClassName; }

	public boolean isHtml() {
		return "text/jsp".equals(mDocumentType) || "text/html".equals(mDocumentType);
	}

	public boolean isXml() {
		return mDocumentType != null && mDocumentType.startsWith("text/xml");
	}

	/** Whether files with the extension are web pages of a web app of this type. */
	public static boolean isWebPageFileExtension(String ext, Object appType) {
		if (ext == null) return false;
		switch (ext.toLowerCase()) {
			case "jsp": case "jspf": case "jspx": case "html": case "htm": case "xhtml":
				return true;
			default:
				return false;
		}
	}
}
