/*
 * Resolves, for each Struts module, the config files that its Tiles or Validator plug-in lists,
 * and loads them into a compound config. getModuleUrls walks every module's struts config once,
 * reads the plug-in's path property, splits it on commas and resolves each path to a URL.
 * getPluginCompoundConfig then parses those URLs into documents and wraps them in the compound
 * class for the kind. Both maps are filled lazily under the object's lock and stay until
 * invalidateCache drops them together.
 */
package com.m7.wide.struts;

import com.m7.util.StringUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;
import com.m7.wide.struts.validation.CompoundValidationConfig;
import com.m7.wide.webapp.WebApp;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds the config files of the Tiles (kind 1) or Validator (kind 2) plug-in of each module: the
 * comma-separated paths of the plug-in element's "definitions-config" (or "definitionConfigFiles")
 * or "pathnames" property, context-relative. The file lists and the compound configs are cached
 * per module until invalidateCache.
 */
public class PluginConfigRetriever {
	private WebApp mWebApp;
	/**
	 * Compared with PluginElem.TILES_PLUGIN; any other value is treated as Validator.
	 */
	private int mKind;
	/**
	 * Maps a module name to its list of resolved URLs and is null until first use. Every module
	 * gets an entry, possibly an empty list.
	 */
	private Map mModuleUrls;
	private Map mCompoundConfigs = new HashMap();

	public PluginConfigRetriever(WebApp webApp, int kind) {
		mWebApp = webApp;
		mKind = kind;
	}

	private StrutsPlugin getPlugin() {
		return (StrutsPlugin) mWebApp.getPlugin(StrutsPlugin.PLUGIN_TYPE);
	}

	/**
	 * The file lists are built from the struts config documents only, so telling a file's kind
	 * never needs the plug-in's own documents.
	 */
	private synchronized Map getModuleUrls() {
		if (mModuleUrls == null) {
			mModuleUrls = new HashMap();
			StrutsPlugin plugin = getPlugin();
			Iterator modules = plugin.getModuleNames().iterator();
			while (modules.hasNext()) {
				String moduleName = (String) modules.next();
				List urls = new ArrayList();
				CompoundStrutsConfigDoc compound = plugin.getCompoundStrutsConfig(moduleName);
				PluginElem pluginElem = compound == null ? null : compound.getPlugin(mKind);
				if (pluginElem != null) {
					String paths;
					if (mKind == PluginElem.TILES_PLUGIN) {
						paths = pluginElem.getPluginPropertyValue(PluginElem.DEFINITIONS_CONFIG_PARAMETER_NAME);
						// The second property name is read only when the first one is absent.
						if (paths == null)
							paths = pluginElem.getPluginPropertyValue(PluginElem.DEFINITIONS_CONFIG_PARAMETER_NAME_2);
					}
					else paths = pluginElem.getPluginPropertyValue(PluginElem.PATHNAMES);
					List pathList = StringUtil.strToList(paths, ',', true);
					if (pathList != null) {
						for (int i = 0; i < pathList.size(); i++) {
							URL url = mWebApp.resolveUri((String) pathList.get(i));
							// Paths that do not resolve are dropped, so the list may be shorter
							// than the property.
							if (url != null) urls.add(url);
						}
					}
				}
				mModuleUrls.put(moduleName, urls);
			}
		}
		return mModuleUrls;
	}

	/** The modules whose plug-in lists the file. */
	public synchronized Collection getConfigModuleNames(URL url) {
		List moduleNames = new ArrayList();
		Iterator entries = getModuleUrls().entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			// A file listed by several modules yields each of those modules.
			if (((List) entry.getValue()).contains(url)) moduleNames.add(entry.getKey());
		}
		return moduleNames;
	}

	public synchronized boolean isConfigUrl(URL url) {
		return !getConfigModuleNames(url).isEmpty();
	}

	/**
	 * The module's config, empty (never null) when the module has no such plug-in or files. Files
	 * that cannot be read are left out.
	 */
	public synchronized PluginCompoundConfig getPluginCompoundConfig(String moduleName) {
		PluginCompoundConfig config = (PluginCompoundConfig) mCompoundConfigs.get(moduleName);
		if (config == null) {
			// An unknown module has no list and gets an empty config, which is cached like any
			// other.
			List urls = (List) getModuleUrls().get(moduleName);
			List documents = new ArrayList();
			if (urls != null) {
				for (int i = 0; i < urls.size(); i++) {
					try {
						// The exception is swallowed, so a broken file gives no error here and
						// stays out until the cache is dropped.
						documents.add(DocumentFactory.createDocument((URL) urls.get(i), mWebApp));
					}
					catch (DocumentException de) {
						// ignore errors
					}
				}
			}
			if (mKind == PluginElem.TILES_PLUGIN) config = new CompoundTilesConfig(documents);
			else config = new CompoundValidationConfig(documents);
			mCompoundConfigs.put(moduleName, config);
		}
		return config;
	}

	/** The config of the referrer's module. */
	public PluginCompoundConfig getPluginCompoundConfig(Document referrer) {
		return getPluginCompoundConfig(getPlugin().getModuleName(referrer.getDocumentUrl()));
	}

	public synchronized void invalidateCache() {
		// The configs are built from the lists, so both are cleared together, and the next call
		// rebuilds them from the current struts config.
		mModuleUrls = null;
		mCompoundConfigs.clear();
	}
}
