// Stand-in for the host IDE framework: the top of a document's element tree.
package com.m7.wide.mldoc;

public class RootElem extends DocumentElement {
	public RootElem(Document doc) {
		super(doc);
	}

	public int getType() {
		return ROOT;
	}

	public boolean isAdopted() {
		return true;
	}
}
