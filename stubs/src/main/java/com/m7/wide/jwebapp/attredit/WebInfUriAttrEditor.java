// Stand-in for the host IDE framework: edits a URI of a file under WEB-INF (config files).
package com.m7.wide.jwebapp.attredit;

import java.net.URL;

import com.m7.wide.jstudio.tags.attredit.UriAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

public class WebInfUriAttrEditor extends UriAttrEditor {
	public WebInfUriAttrEditor(DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
	}

	protected String getFileExtensions() {
		return "xml";
	}

	protected URL[] getRootUrls() {
		return getElement().getDocument().getWebApp().getFolderMapper().getWebInfUrls(true);
	}

	/** A URI is context-relative here. */
	public URL resolveUri(String uri) {
		return getElement().getDocument().getWebApp().resolveUri(uri);
	}
}
