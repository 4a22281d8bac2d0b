// Stand-in for the host IDE framework: a validation message about an element.
package com.m7.wide.mldoc;

import com.m7.wide.FileMessage;

public class ElementMessage extends FileMessage {
	private DocumentElement mElement;

	public ElementMessage(DocumentElement elem, String message, int severity) {
		super(elem.getDocument().getDocumentUrl(), elem.getModelOffset(),
			elem.getDocument().getLine(elem.getModelOffset()), message, severity);
		mElement = elem;
	}

	public DocumentElement getElement() {
		return mElement;
	}
}
