// Stand-in for the host IDE framework: the definition of an attribute of a nested tag.
package com.m7.wide.mldoc;

public class NestedTagAttrUtil {
	/** The tag's definition of the attribute (a plain one when it has none). */
	public static TagAttribute getTagAttribute(DocumentElement elem, String attrName) {
		TagDefinition def = elem.getTagDefinition();
		TagAttribute ta = def == null ? null : def.getAttribute(attrName);
		return ta != null ? ta : new TagAttribute(attrName);
	}
}
