// Stand-in for the host IDE framework: a document that declares tag libraries under prefixes (JSP).
package com.m7.wide.mldoc;

import java.net.URL;
import java.util.Collection;

public interface TagLibDocument {
	/** The prefix declared for the library URI, or null. */
	String getPrefix(String uniqueId);

	/** The prefix declared for the library read from the URL, or null. */
	String getPrefix(URL tagLibUrl);

	/** The libraries the document declares. */
	Collection<TagLibrary> getTagLibraries();
}
