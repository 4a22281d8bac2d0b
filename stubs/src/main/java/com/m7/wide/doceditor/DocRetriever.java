// Stand-in for the host IDE framework: the document of a file for a change: the opened editor's, or read from the file.
package com.m7.wide.doceditor;

import java.io.IOException;
import java.net.URL;

import com.m7.wide.WideEnv;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.webapp.WebApp;

public class DocRetriever {
	private URL mUrl;
	private WebApp mWebApp;
	private Document mDocument;

	public DocRetriever(URL url, WebApp webApp) {
		mUrl = url;
		mWebApp = webApp;
	}

	public Document getDocument() throws DocumentException {
		if (mDocument == null) {
			DocEditor editor = WideEnv.getEnv().getOpenedEditor(mUrl);
			mDocument = editor != null ? editor.getDocument() : DocumentFactory.createDocument(mUrl, mWebApp);
		}
		return mDocument;
	}

	/** Writes the document to its file. */
	public void save() throws IOException, DocumentException {
		getDocument().save();
	}
}
