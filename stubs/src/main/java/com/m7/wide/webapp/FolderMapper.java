// Stand-in for the host IDE framework: maps web paths to the app's folders (one content root here).
package com.m7.wide.webapp;

import java.net.URL;

public class FolderMapper {
	private WebApp mWebApp;

	FolderMapper(WebApp webApp) {
		mWebApp = webApp;
	}

	/** The content root folders. */
	public URL[] getContentUrls(boolean existingOnly) {
		return new URL[] { mWebApp.getContentRootUrl() };
	}

	/** The URLs a path has in each content root (as folders when it ends without a file name). */
	public URL[] resolveUriMultiple(String uri, boolean existingOnly) {
		URL url = mWebApp.resolveUri(uri.endsWith("/") ? uri : uri + "/");
		if (url == null) return new URL[0];
		if (existingOnly && !new java.io.File(com.m7.util.UrlUtil.getUrlFile(url).getPath()).exists()) return new URL[0];
		return new URL[] { url };
	}

	public URL[] getWebInfUrls(boolean existingOnly) {
		return new URL[] { mWebApp.resolveUri("/WEB-INF/") };
	}
}
