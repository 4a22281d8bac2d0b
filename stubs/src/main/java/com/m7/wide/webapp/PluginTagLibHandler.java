// Stand-in for the host IDE framework: a plug-in's finder of .tlei extra-info files for tag libraries.
package com.m7.wide.webapp;

import java.net.URL;

public class PluginTagLibHandler {
	private WebAppPlugin mPlugin;

	public PluginTagLibHandler(WebAppPlugin plugin) {
		mPlugin = plugin;
	}

	public WebAppPlugin getPlugin() {
		return mPlugin;
	}

	/**
	 * The .tlei for a tag library (a TLD with its URI, or a DTD with the document type), or null.
	 */
	public URL getTagLibExtraInfoUrl(URL tagLibUrl, String tagLibUniqueId, String docType) {
		return null;
	}
}
