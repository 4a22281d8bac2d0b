// Stand-in for the host IDE framework: a pointer to something a user can open (a Java method, a place in a file).
package com.m7.wide;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import com.m7.wide.jwebapp.WebVariableLocator;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

/**
 * Kinds: "java" (attributes java.class and java.method) and "url" (location.url,
 * location.offset, location.length).
 */
public class Marker {
	private String mKind;
	private WebApp mWebApp;
	private String mName;
	private Map<String, String> mAttributes = new LinkedHashMap<String, String>();

	public Marker(String kind, WebApp webApp) {
		mKind = kind;
		mWebApp = webApp;
	}

	public String getKind() { return mKind; }
	public WebApp getWebApp() { return mWebApp; }
	public String getName() { return mName; }
	public void setName(String name) { mName = name; }

	public void setAttributeValue(String name, Object value) {
		if (value == null) mAttributes.remove(name);
		else mAttributes.put(name, value.toString());
	}

	public String getAttributeValue(String name) {
		return mAttributes.get(name);
	}

	public File getProjectFolder() {
		return mWebApp == null ? null : mWebApp.getProject().getProjectFolder();
	}

	/**
	 * The place the marker points at; for a Java marker the type's source file (the method's place
	 * when found), or for a web variable's (java.web.var.*) the place the locator of a plug-in's
	 * descriptor (entry web-variable-locator) finds.
	 */
	public Location getLocation() {
		if ("java".equals(mKind) && mWebApp != null && getAttributeValue("java.web.var.scope") != null) {
			for (WebAppPlugin p : mWebApp.getPlugins()) for (String cls : p.getMetaData().getEntries("web-variable-locator").values()) {
				try {
					Location loc = ((WebVariableLocator) Class.forName(cls).getConstructor().newInstance()).locate(this);
					if (loc != null) return loc;
				}
				catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot make locator " + cls, e);
				}
			}
		}
		if ("java".equals(mKind)) return mWebApp == null ? null : mWebApp.getProject().locateJava(
			getAttributeValue("java.class"), getAttributeValue("java.method"));
		String url = getAttributeValue("location.url");
		if (url == null) return null;
		try {
			return new Location(new URL(url), parse(getAttributeValue("location.offset")), parse(getAttributeValue("location.length")));
		}
		catch (java.net.MalformedURLException e) {
			return null;
		}
	}

	private static int parse(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}

	/** Opens an editor at the place; without one (a library's class has no source here) nothing opens. */
	public void open() {
		Location location = getLocation();
		if (location != null) WideEnv.getEnv().openEditor(location);
	}

	public String toString() {
		if (mName != null) return mName;
		if ("java".equals(mKind)) {
			String m = getAttributeValue("java.method");
			return getAttributeValue("java.class") + (m != null ? "." + m + "()" : "");
		}
		return String.valueOf(getLocation());
	}
}
