// Stand-in for the host IDE framework: attribute value helpers.
package com.m7.wide.mldoc;

public class AttrValueUtil {
	/** The attribute's value when it is there and not empty, else null. */
	public static AttributeValue getNonEmptyAttrValue(DocumentElement elem, String name) {
		AttributeValue av = elem.getAttributeValue(name);
		return av == null || av.getString() == null || av.getString().trim().length() == 0 ? null : av;
	}

	/** The text of a value as a user sees it; null for no value. */
	public static String getAttrValueText(AttributeValue av, DocumentElement elem) {
		return av == null ? null : av.getString();
	}

	/** A new value for an attribute of the element; parse false takes the text as it is. */
	public static AttributeValue newAttrValue(DocumentElement elem, String attrName, String text, boolean parse) {
		return text == null ? null : new AttributeValue(text, parse);
	}
}
