// Stand-in for the host IDE framework: the HTML tags whose attributes name URIs.
package com.m7.wide.jsp;

import com.m7.wide.mldoc.TagLibrary;

public class HtmlTagLibrary {
	private static TagLibrary sLib;

	public static synchronized TagLibrary get() {
		if (sLib == null) {
			sLib = new TagLibrary(null, "html");
			String[][] uris = { { "a", "href", "uri" }, { "area", "href", "uri" }, { "link", "href", "uri" }, { "form", "action", "uri" },
				{ "script", "src", "uri" }, { "frame", "src", "uri" }, { "iframe", "src", "uri" }, { "img", "src", "image-uri" },
				{ "input", "src", "image-uri" }, { "body", "background", "image-uri" } };
			for (String[] u : uris) sLib.addTagDefinition(u[0]).addAttribute(u[1]).setSubType(u[2]);
		}
		return sLib;
	}
}
