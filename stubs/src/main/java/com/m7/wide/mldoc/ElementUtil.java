// Stand-in for the host IDE framework: element helpers.
package com.m7.wide.mldoc;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.m7.wide.mldoc.elemkit.ValueRefElem;
import com.m7.wide.webapp.ValueReference;

public class ElementUtil {
	/** The attribute's literal value; null when it is missing or an expression. */
	public static String getFixedAttrValue(DocumentElement elem, String attrName) {
		return elem == null ? null : getFixedAttrValue(elem, elem.getAttributeValue(attrName));
	}

	public static String getFixedAttrValue(DocumentElement elem, AttributeValue av) {
		return av == null || av.getKind() != AttributeValue.LITERAL ? null : av.getString();
	}

	/** A URI value written literally, trimmed; null when missing, empty or an expression. */
	public static String getFixedUriAttrValue(DocumentElement elem, AttributeValue av) {
		String uri = getFixedAttrValue(elem, av);
		return uri == null || uri.trim().length() == 0 ? null : uri.trim();
	}

	public static Integer getFixedIntAttrValue(DocumentElement elem, String attrName) {
		String s = getFixedAttrValue(elem, attrName);
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	/** The end tag's text, or null when the element has none (self-ended or not a tag). */
	public static Object getEndTag(DocumentElement elem) {
		String end = elem == null ? "" : elem.getEndText();
		return end.length() == 0 ? null : end;
	}

	public static int getTotalElemLen(DocumentElement elem) {
		return elem.getTotalModelLength();
	}

	public static String qualifiedTagName(DocumentElement elem) {
		return elem instanceof TagElem ? ((TagElem) elem).getQualifiedName() : null;
	}

	public static String getTagHelpId(DocumentElement elem) {
		TagDefinition def = elem == null ? null : elem.getTagDefinition();
		return def == null ? null : def.getHelpId();
	}

	public static TagLibrary getTagLib(DocumentElement elem) {
		TagDefinition def = elem == null ? null : elem.getTagDefinition();
		return def == null ? null : def.getTagLib();
	}

	/** The text inside the first child tag of parent with the name, trimmed; null when absent. */
	public static String getTagText(String tagName, DocumentElement parent) {
		TagElem tag = ElementIteratorUtil.getFirstTag(tagName, parent);
		if (tag == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tag.getChildrenCount(); i++) {
			DocumentElement c = tag.getChild(i);
			if (c.getType() == DocumentElement.TEXT) {
				String t = c.getText();
				if (t.startsWith("<![CDATA[")) t = t.substring(9, t.length() - 3);
				sb.append(t);
			}
		}
		return sb.toString().trim();
	}

	/** Sets the text of the child tag with the name, adding the tag when there is none. */
	public static void setTagText(String tagName, DocumentElement parent, String text) {
		TagElem tag = ElementIteratorUtil.getFirstTag(tagName, parent);
		if (tag == null) {
			tag = parent.getDocument().createTagElement(null, tagName);
			parent.appendChild(tag);
		}
		for (int i = tag.getChildrenCount() - 1; i >= 0; i--) tag.removeChild(tag.getChild(i));
		tag.ensureEndTag();
		tag.appendChild(new TextElem(tag.getDocument(), text == null ? "" : text));
	}

	/** Appends child to parent as a self-ended tag when it has no children. */
	public static void appendEndedTag(DocumentElement parent, DocumentElement child) {
		parent.appendChild(child);
	}

	/** The element itself or its nearest tag ancestor that is of one of the classes. */
	public static DocumentElement getElemTag(TagElem elem, Collection classes) {
		for (DocumentElement e = elem; e != null; e = e.getParent()) {
			for (Object c : classes) if (((Class) c).isInstance(e)) return e;
		}
		return null;
	}

	/** The value references the element makes (its own and its attributes'). */
	public static Set<ValueReference> getValueRefs(DocumentElement elem) {
		Set<ValueReference> set = new LinkedHashSet<ValueReference>();
		if (elem instanceof ValueRefElem) {
			ValueReference ref = ((ValueRefElem) elem).getValueRef();
			if (ref != null) set.add(ref);
		}
		return set;
	}
}
