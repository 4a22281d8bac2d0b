// Stand-in for the host IDE framework: the localizers of the plug-ins, for one document.
package com.m7.wide.webapp;

import com.m7.wide.mldoc.Document;

public class CompoundLocalizer {
	private Document mDocument;

	public CompoundLocalizer(Document document) {
		mDocument = document;
	}

	/** The plug-in's localizer for the document, or null. */
	public Localizer getLocalizerByPluginType(String pluginType) {
		WebAppPlugin plugin = mDocument.getWebApp().getPlugin(pluginType);
		return plugin == null ? null : plugin.getLocalizer(mDocument);
	}
}
