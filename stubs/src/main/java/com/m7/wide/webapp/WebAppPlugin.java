// Stand-in for the host IDE framework: what the host asks of a web-app plug-in.
package com.m7.wide.webapp;

import java.net.URL;
import java.util.Collection;
import java.util.List;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentBinder;
import com.m7.wide.mldoc.DocumentValidator;
import com.m7.wide.mldoc.generator.DocContentProvider;

public interface WebAppPlugin {
	WebApp getWebApp();
	WebAppPluginMetaData getMetaData();
	void initPlugin();
	boolean isEnabled();
	/** The project's configuration (facets, libraries) changed. */
	void configurationChanged();
	String computeFacetVersion();
	/** The plug-in's document type for the URL, or null. */
	String mapUrlToDocType(URL url);
	Localizer getLocalizer(String moduleName);
	Localizer getLocalizer(Document referrer);
	PluginTagLibHandler getTagLibHandler();
	DocumentValidator getDocValidator(String docType);
	Collection getArtifactCollectors();
	DocumentBinder getDocBinder(String docType);
	DocContentProvider getDocContentProvider();
	List<ExternalVariable> getExternalVars(Document document);
	/** Package prefixes of types that are not the app's data. */
	List getNonAppDataTypePrefixes();
}
