// Stand-in for the host IDE framework: makes a plug-in's tags that show a resource or a value on a page.
package com.m7.wide.mldoc;

import com.m7.wide.webapp.ValueReference;

public interface DocumentBinder {
	String getPluginType();

	boolean canBindToRsrc(DocumentElement elem);

	DocumentElement createResourceElem(String baseName, String key, Document document, DocumentElement elem);

	boolean canBindToValRef(DocumentElement elem, ValueReference valRef);

	DocumentElement createValRefElem(ValueReference valRef, Document document, DocumentElement elem);
}
