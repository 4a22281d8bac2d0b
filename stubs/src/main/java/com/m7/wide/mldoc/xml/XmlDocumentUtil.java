// Stand-in for the host IDE framework: inserts tags into XML documents where their DTD wants them.
package com.m7.wide.mldoc.xml;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;

public class XmlDocumentUtil {
	/**
	 * Inserts tag under parent before the given child; with no child given, after the last
	 * sibling that the parent's DTD content model puts before it.
	 */
	public static void insertTag(DocumentElement tag, DocumentElement parent, DocumentElement before) {
		if (before == null) before = getInsertionPoint(parent, tag);
		parent.insertChildBefore(tag, before);
	}

	/** Inserts the fragment's elements under parent, as insertTag does each of them. */
	public static void insertTagFragment(DocumentElement fragment, DocumentElement parent, Object before) {
		for (DocumentElement e : new ArrayList<DocumentElement>(fragment.getChildren())) {
			if (e instanceof TagElem) insertTag(e, parent, (DocumentElement) before);
		}
	}

	/** The first tag at the path, made (with the tags above it) when missing. */
	public static TagElem ensureTagPath(Document doc, String path) {
		DocumentElement parent = doc.getRootElement();
		for (String name : new TagPath(path).getNames()) {
			TagElem tag = ElementIteratorUtil.getFirstTag(name, parent);
			if (tag == null) {
				tag = doc.createTagElement(null, name);
				insertTag(tag, parent, null);
			}
			parent = tag;
		}
		return (TagElem) parent;
	}

	private static DocumentElement getInsertionPoint(DocumentElement parent, DocumentElement tag) {
		TagDefinition def = parent.getTagDefinition();
		if (def == null || !(tag instanceof TagElem)) return null;
		List<String> order = def.getChildNames();
		int pos = order.indexOf(((TagElem) tag).getTagName());
		if (pos < 0) return null;
		for (int i = 0; i < parent.getChildrenCount(); i++) {
			DocumentElement c = parent.getChild(i);
			if (c instanceof TagElem && order.indexOf(((TagElem) c).getTagName()) > pos) {
				// before the white space that leads to that sibling
				return i > 0 && parent.getChild(i - 1).getType() == DocumentElement.TEXT
					&& parent.getChild(i - 1).getText().trim().length() == 0 ? parent.getChild(i - 1) : c;
			}
		}
		return null;
	}
}
