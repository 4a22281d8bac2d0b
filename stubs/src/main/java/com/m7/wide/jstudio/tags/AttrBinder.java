// Stand-in for the host IDE framework: reads and writes a tag's value binding (its value attribute or body).
package com.m7.wide.jstudio.tags;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TextElem;

/** A binding to the attribute; with a null attribute name (or a body attribute's), to the tag's body text. */
public class AttrBinder {
	public static AttributeValue getAttrValue(TagElem tag, String attrName) {
		if (attrName != null && !isBodyAttr(tag.getTagDefinition().getAttribute(attrName))) return tag.getAttributeValue(attrName);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tag.getChildrenCount(); i++) sb.append(tag.getChild(i).getTotalText());
		return sb.length() == 0 ? null : new AttributeValue(sb.toString());
	}

	/** An attribute bound to the tag's body (the .tlei subtype "body", e.g. a link's label). */
	public static boolean isBodyAttr(com.m7.wide.mldoc.TagAttribute ta) {
		return ta != null && "body".equals(ta.getSubType());
	}

	public static void setAttrValue(TagElem tag, String attrName, AttributeValue value) {
		if (attrName != null) {
			tag.setAttributeValue(attrName, value);
			return;
		}
		for (int i = tag.getChildrenCount() - 1; i >= 0; i--) tag.removeChild(tag.getChild(i));
		if (value != null) tag.appendChild(new TextElem(tag.getDocument(), value.getString()));
	}
}
