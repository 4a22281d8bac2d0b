// Stand-in for the host IDE framework: a plug-in's checks of a document, run after the document's own.
package com.m7.wide.mldoc;

import java.util.List;

import com.m7.wide.FileMessage;

public interface DocumentValidator {
	void startValidation(Document document);

	void validateElem(DocumentElement elem, List<FileMessage> errors);

	void validateDocument(Document document, List errors);
}
