// Stand-in for the host IDE framework: a document's whole tree was made again.
package com.m7.wide.mldoc;

public class RootChangedEvent {
	private Document mDocument;

	public RootChangedEvent(Document doc) {
		mDocument = doc;
	}

	public Document getDocument() {
		return mDocument;
	}
}
