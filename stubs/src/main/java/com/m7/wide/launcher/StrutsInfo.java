// Stand-in for the host IDE framework: what the launcher's "info" shows of the Struts plug-in's view of a web app.
package com.m7.wide.launcher;

import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.struts.ActionMappingStyle;
import com.m7.wide.struts.PluginCompoundConfig;
import com.m7.wide.struts.StrutsLocalizer;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.webapp.WebAppPlugin;

class StrutsInfo {
	static final String PLUGIN_TYPE = "com.m7.webapp.plugin.struts";

	private Launcher mLauncher;
	private StrutsPlugin mPlugin;
	private PrintStream mOut;

	StrutsInfo(Launcher launcher, WebAppPlugin plugin, PrintStream out) {
		mLauncher = launcher;
		mPlugin = (StrutsPlugin) plugin;
		mOut = out;
	}

	void print() {
		mOut.println("  facet version: " + mPlugin.computeFacetVersion());
		StrutsServletConfig config = mPlugin.getServletConfig();
		if (config == null) {
			mOut.println("  Struts servlet: none");
			return;
		}
		mOut.println("  Struts servlet: " + config.getServlet().getServletName() + " (" + config.getServlet().getServletClass() + ")");
		int version = mPlugin.getStrutsVersion();
		mOut.println("  Struts version: " + (version == StrutsPlugin.STRUTS_1_0 ? "1.0" : version == StrutsPlugin.STRUTS_1_1 ? "1.1" : "1.2"));
		ActionMappingStyle style = mPlugin.getActionMappingStyle();
		mOut.println("  action mapping: " + (style == null ? "none" : "\"/x\" is \"" + style.getUrlFragment("/x") + "\""));
		printFile("web.xml", ((JavaWebApp) mPlugin.getWebApp()).getAppConfig().getDocumentUrl());
		List<String> modules = new ArrayList<String>(mPlugin.getModuleNames());
		modules.sort(null);
		for (String module : modules) {
			mOut.println("  module \"" + module + "\":");
			for (URL root : mPlugin.getModuleRootUrls(module)) mOut.println("    root: " + mLauncher.relative(root));
			for (Object url : mPlugin.getModuleUrls(module)) printFile("config", (URL) url);
			printFiles("tiles", mPlugin.getCompoundTilesConfig(module));
			printFiles("validation", mPlugin.getCompoundValidationConfig(module));
			StrutsLocalizer localizer = (StrutsLocalizer) mPlugin.getLocalizer(module);
			mOut.println("    default bundle: " + localizer.getBaseName(null)
				+ (localizer.getDefaultBaseName() != null ? " (servlet's: " + localizer.getDefaultBaseName() + ")" : ""));
			List<String> bases = new ArrayList<String>(localizer.getBaseNames());
			bases.sort(null);
			for (String base : bases) {
				String key = localizer.getBundleName(base);
				if (key != null) mOut.println("    bundle " + key + ": " + base);
			}
		}
	}

	private void printFiles(String kind, PluginCompoundConfig config) {
		for (Object doc : config.getDocuments()) printFile(kind, ((com.m7.wide.mldoc.Document) doc).getDocumentUrl());
	}

	private void printFile(String kind, URL url) {
		mOut.println((kind.equals("web.xml") ? "  " : "    ") + kind + ": " + mLauncher.relative(url) + " [" + mLauncher.getDocumentType(url) + "]");
	}
}
