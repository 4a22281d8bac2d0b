// Stand-in for the host IDE framework: finds elements around a place of a document.
package com.m7.wide.doceditor;

import java.util.Collection;
import java.util.Collections;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.Range;

public class DocEditorUtil {
	/** The element itself or its nearest ancestor of the class. */
	public static DocumentElement getTagParent(DocumentElement elem, Class cls) {
		for (DocumentElement e = elem; e != null; e = e.getParent()) if (cls.isInstance(e)) return e;
		return null;
	}

	/** The innermost element of the class that holds the range's start. */
	public static DocumentElement getRangeTag(Document doc, Range range, Class cls) {
		return getRangeTag(doc, range, Collections.singleton(cls));
	}

	public static DocumentElement getRangeTag(Document doc, Range range, Collection classes) {
		for (DocumentElement e = DocumentUtil.offsetToTag(doc, range.mOffset); e != null; e = e.getParent()) {
			for (Object c : classes) if (((Class) c).isInstance(e)) return e;
		}
		return null;
	}

	/** Whether the range may be edited (the document's file can be written). */
	public static boolean canEdit(Document doc, Range range) {
		java.io.File f = com.m7.util.UrlUtil.getUrlFile(doc.getDocumentUrl());
		return f == null || !f.exists() || f.canWrite();
	}
}
