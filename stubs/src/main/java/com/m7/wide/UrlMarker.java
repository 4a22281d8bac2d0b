// Stand-in for the host IDE framework: a marker at a place of a file given by its URL.
package com.m7.wide;

import java.net.URL;

import com.m7.wide.webapp.WebApp;

public class UrlMarker extends Marker {
	public UrlMarker(URL url, WebApp webApp) {
		this(url, 0, 0, webApp);
	}

	public UrlMarker(URL url, int offset, int length, WebApp webApp) {
		super("url", webApp);
		setAttributeValue("location.url", url.toExternalForm());
		setAttributeValue("location.offset", String.valueOf(offset));
		setAttributeValue("location.length", String.valueOf(length));
	}
}
