// Stand-in for the host IDE framework: finds tags in a document's element tree.
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.xml.TagPath;

public class ElementIteratorUtil {
	/** The children of parent named tagName that are of the class; empty for a null parent. */
	public static <T> List<T> getTags(String tagName, DocumentElement parent, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (parent == null) return list;
		for (int i = 0; i < parent.getChildrenCount(); i++) {
			DocumentElement c = parent.getChild(i);
			if (c instanceof TagElem && ((TagElem) c).getTagName().equals(tagName) && cls.isInstance(c)) list.add(cls.cast(c));
		}
		return list;
	}

	/** The children of parent that are of the class. */
	public static <T> List<T> getTags(Class<T> cls, DocumentElement parent) {
		List<T> list = new ArrayList<T>();
		if (parent == null) return list;
		for (int i = 0; i < parent.getChildrenCount(); i++) {
			if (cls.isInstance(parent.getChild(i))) list.add(cls.cast(parent.getChild(i)));
		}
		return list;
	}

	/** The first child of parent named tagName. */
	public static TagElem getFirstTag(String tagName, DocumentElement parent) {
		List<TagElem> tags = getTags(tagName, parent, TagElem.class);
		return tags.isEmpty() ? null : tags.get(0);
	}

	/** The first tag at the path from the document's top. */
	public static TagElem getFirstTag(TagPath path, Document doc) {
		DocumentElement e = doc.getRootElement();
		for (String name : path.getNames()) {
			e = getFirstTag(name, e);
			if (e == null) return null;
		}
		return e instanceof TagElem ? (TagElem) e : null;
	}

	/** The first tag of the document with the name and prefix (any prefix when null), at any depth. */
	public static TagElem getFirstTag(Document doc, String tagName, String prefix) {
		ElementIterator it = new ElementIterator(doc);
		while (it.hasNext()) {
			DocumentElement e = it.nextElement();
			if (e instanceof TagElem && e.getType() == DocumentElement.TAG && ((TagElem) e).getTagName().equalsIgnoreCase(tagName)
				&& (prefix == null || prefix.equals(((TagElem) e).getTagPrefix())))
				return (TagElem) e;
		}
		return null;
	}
}
