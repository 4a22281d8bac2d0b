// Stand-in for the host IDE framework: how tags are shown in lists and diagrams.
package com.m7.wide.tagedit;

import java.awt.Image;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagElem;

public class TagEditUtil {
	/** The tag's name with its naming attribute, e.g. "definition main.page". */
	public static String getTagLabelText(TagElem tag) {
		for (String attr : new String[] { "name", "path", "property", "key" }) {
			AttributeValue av = tag.getAttributeValue(attr);
			if (av != null) return tag.getQualifiedName() + " " + av.getString();
		}
		return tag.getQualifiedName();
	}

	/** The tag's image; the host has none of its own. */
	public static Image getElemImage(TagElem tag) {
		return null;
	}
}
