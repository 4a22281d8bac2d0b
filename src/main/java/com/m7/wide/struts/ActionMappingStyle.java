package com.m7.wide.struts;

import java.util.List;

/**
 * How URLs name actions, from the url-patterns of the Struts servlet's mappings: extension
 * mapping ("*.do": "/cart.do" is action "/cart") or prefix mapping ("/do/*": "/do/cart" is
 * action "/cart"). The first pattern makes new URLs.
 */
public class ActionMappingStyle {
	private List<String> mUrlPatterns;

	public ActionMappingStyle(List<String> urlPatterns) {
		mUrlPatterns = urlPatterns;
	}

	private static String stripQuery(String path) {
		int qmIndex = path.indexOf('?');
		return qmIndex >= 0 ? path.substring(0, qmIndex) : path;
	}

	/** The pattern that takes the path, or null. */
	private String getMatchingPattern(String path) {
		path = stripQuery(path);
		for (int i = 0; i < mUrlPatterns.size(); i++) {
			String pattern = mUrlPatterns.get(i);
			if (pattern.startsWith("*.")) {
				// For "*.do", substring(1) is ".do", so "/cart.do" matches.
				if (path.endsWith(pattern.substring(1))) return pattern;
			}
			else if (pattern.endsWith("/*")) {
				if (path.startsWith(pattern.substring(0, pattern.length() - 1))) return pattern;
			}
			else if (pattern.equals(path)) return pattern;
		}
		return null;
	}

	public boolean fragmentMatchesStyle(String path) {
		return path != null && getMatchingPattern(path) != null;
	}

	/** "/cart.do" or "/do/cart" gives "/cart"; a path the style does not take is returned as it is. */
	public String getActionPath(String urlFragment) {
		String path = stripQuery(urlFragment);
		String pattern = getMatchingPattern(path);
		if (pattern == null) return path;
		// Cuts off the extension: "*.do" has length 4, so 3 characters go and "/cart.do" gives
		// "/cart".
		if (pattern.startsWith("*.")) return path.substring(0, path.length() - (pattern.length() - 1));
		if (pattern.endsWith("/*")) return path.substring(pattern.length() - 2);
		return path;
	}

	/** "/cart" gives "/cart.do" or "/do/cart". */
	public String getUrlFragment(String actionPath) {
		String pattern = mUrlPatterns.get(0);
		if (!actionPath.startsWith("/")) actionPath = "/" + actionPath;
		if (pattern.startsWith("*.")) return actionPath + pattern.substring(1);
		if (pattern.endsWith("/*")) return pattern.substring(0, pattern.length() - 2) + actionPath;
		// An exact pattern is itself the URL, whatever the action path is.
		return pattern;
	}
}
