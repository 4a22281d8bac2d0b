// Stand-in for the host IDE framework: an image tag: the URI it shows and where that file is.
package com.m7.wide.mldoc.html;

import java.net.URL;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class HtmlImageElem extends TagElem {
	public HtmlImageElem(Document doc) {
		super(doc);
	}

	/** The image URI (the src attribute). */
	public AttributeValue getImageUri() {
		return getAttributeValue("src");
	}

	/** The image file's URL, resolved against the page. */
	public URL getImageUrl() {
		AttributeValue uri = getImageUri();
		return uri == null ? null : getDocument().getWebApp().resolveUri(getDocument().getDocumentUrl(), uri.getString());
	}
}
