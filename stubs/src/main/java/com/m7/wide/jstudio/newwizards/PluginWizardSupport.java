// Stand-in for the host IDE framework: what the plug-ins' wizards share (whether their plug-in is on).
package com.m7.wide.jstudio.newwizards;

import com.m7.wide.webapp.WebAppPlugin;

public class PluginWizardSupport {
	/** An error when the plug-in is missing or off in the project; null when it is on. */
	public static String getDisabledPluginError(WebAppPlugin plugin) {
		if (plugin == null) return "The project has no web app with this plug-in.";
		return plugin.isEnabled() ? null : "The project's web app does not have this plug-in's facet.";
	}
}
