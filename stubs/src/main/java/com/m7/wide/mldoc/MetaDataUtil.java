// Stand-in for the host IDE framework: reads texts of the plug-ins' data files.
package com.m7.wide.mldoc;

import java.util.ResourceBundle;

import org.w3c.dom.Element;

public class MetaDataUtil {
	/** The element's text, or with a "key" attribute the message of that key in the bundle. */
	public static String getRsrcText(Element elem, String baseName, ClassLoader loader) {
		if (elem == null) return null;
		if (elem.hasAttribute("key")) {
			try {
				return ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), loader).getString(elem.getAttribute("key"));
			}
			catch (RuntimeException e) {
				return elem.getAttribute("key");
			}
		}
		return elem.getTextContent().trim();
	}
}
