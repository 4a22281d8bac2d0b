// Stand-in for the host IDE framework: the IDE's editor of a document, which holds a plug-in's form editor.
package com.m7.wide;

import com.m7.wide.mldoc.Document;

public class HostEditor {
	private Document mDocument;

	public HostEditor(Document doc) {
		mDocument = doc;
	}

	public Document getDocument() {
		return mDocument;
	}
}
