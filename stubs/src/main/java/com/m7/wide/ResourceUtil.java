// Stand-in for the host IDE framework: message bundle lookup with MessageFormat arguments.
package com.m7.wide;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceUtil {
	/** Overridden by a plug-in so that its own class loader finds its bundles. */
	public String getMessage(String baseName, String key) {
		return ResourceBundle.getBundle(baseName).getString(key);
	}

	public String getMessage(String baseName, String key, Object... args) {
		if (args != null && args.length == 1 && args[0] instanceof Object[]) args = (Object[]) args[0];
		return MessageFormat.format(getMessage(baseName, key), args);
	}
}
