// Stand-in for the host IDE framework: how a plug-in names the message bundles of a page.
package com.m7.wide.webapp;

import java.util.Collection;

public interface Localizer {
	/** The bundle base name that a bundle key (a page's "bundle" attribute) stands for; null for the default bundle key. */
	String getBaseName(String bundleKey);

	/** The bundle key of a base name, or null. */
	String getBundleName(String baseName);

	Collection<String> getBaseNames();

	/** The base name used when no default bundle is declared, or null. */
	String getDefaultBaseName();
}
