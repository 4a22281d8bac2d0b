/*
 * Maps the Struts message bundle keys of one module to resource base names, read from the
 * message-resources elements of the module's struts config documents. The map is built lazily
 * under the object's lock and rebuilt after configFileChanged. Every lookup folds the default
 * bundle key into the null key, so both spellings reach the same entry.
 */
package com.m7.wide.struts;

import com.m7.wide.jwebapp.config.ParamElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.MessageResourcesElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.webapp.Localizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The message bundles of one module: each message-resources element maps its key (the "bundle"
 * of the tags, none for the default bundle) to its parameter (the bundle's base name). Built on
 * first use and dropped by configFileChanged.
 */
public class StrutsLocalizer implements Localizer {
	/** The key Struts gives the default message resources. */
	public static final String DEFAULT_BUNDLE_KEY = "org.apache.struts.action.MESSAGE";

	private StrutsPlugin mPlugin;
	private String mModuleName;
	/**
	 * Null until first use; holds only non-null base names.
	 */
	private Map mBaseNames;

	public StrutsLocalizer(StrutsPlugin plugin, String moduleName) {
		mPlugin = plugin;
		mModuleName = moduleName;
	}

	public synchronized void configFileChanged() {
		mBaseNames = null;
	}

	/** Key to base name; the default bundle is under the null key. Later files win. */
	private synchronized Map getBaseNameMap() {
		if (mBaseNames == null) {
			mBaseNames = new HashMap();
			CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(mModuleName);
			if (compound != null) {
				List docs = compound.getDocuments();
				for (int i = 0; i < docs.size(); i++) {
					Iterator elems = ((StrutsConfigDoc) docs.get(i)).getMessageResources().iterator();
					while (elems.hasNext()) {
						MessageResourcesElem elem = (MessageResourcesElem) elems.next();
						String key = elem.getResourceKey();
						// An element with the explicit default key and an element with no key
						// share the null entry.
						if (DEFAULT_BUNDLE_KEY.equals(key)) key = null;
						// Elements without a parameter add nothing. A repeated key is overwritten,
						// so the last document in list order wins.
						if (elem.getResourceParameter() != null) mBaseNames.put(key, elem.getResourceParameter());
					}
				}
			}
		}
		return mBaseNames;
	}

	public String getBaseName(String bundleKey) {
		if (DEFAULT_BUNDLE_KEY.equals(bundleKey)) bundleKey = null;
		return (String) getBaseNameMap().get(bundleKey);
	}

	/** The key of a base name; null for the default bundle and for unknown base names. */
	public String getBundleName(String baseName) {
		Iterator entries = getBaseNameMap().entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			// Values are never null here, because only non-null parameters are stored. If two keys
			// share a base name, which key is returned depends on HashMap order.
			if (entry.getValue().equals(baseName)) return (String) entry.getKey();
		}
		return null;
	}

	public Collection<String> getBaseNames() {
		// Returns a copy, so callers cannot alter the cache. A base name shared by two keys
		// appears twice.
		return new ArrayList<String>(getBaseNameMap().values());
	}

	/**
	 * The Struts 1.0 default bundle, the "application" init-param of the Struts servlet; null
	 * without one.
	 */
	public String getDefaultBaseName() {
		StrutsServletConfig servletConfig = mPlugin.getServletConfig();
		if (servletConfig == null) return null;
		ParamElem param = (ParamElem) servletConfig.getServlet().getInitParamsMap(false).get("application");
		return param != null ? param.getParamValue() : null;
	}
}
