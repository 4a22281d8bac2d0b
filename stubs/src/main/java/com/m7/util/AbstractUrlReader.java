// Stand-in for the host IDE framework: base of readers of a plug-in's data file.
package com.m7.util;

import java.net.URL;

public abstract class AbstractUrlReader {
	protected URL mUrl;

	public AbstractUrlReader(URL url) {
		mUrl = url;
	}

	/** The class loader of the plug-in whose file this is, for its message bundles. */
	public ClassLoader getOwnerPluginLoader() {
		return getClass().getClassLoader();
	}
}
