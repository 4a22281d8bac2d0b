// Stand-in for the host IDE framework: a plug-in that adds nothing, the base of real ones.
package com.m7.wide.webapp;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentBinder;
import com.m7.wide.mldoc.DocumentValidator;
import com.m7.wide.mldoc.generator.DocContentProvider;

public class DefaultWebAppPlugin implements WebAppPlugin {
	private WebAppPluginMetaData mMetaData;
	private WebApp mWebApp;

	public DefaultWebAppPlugin(WebAppPluginMetaData metaData, WebApp webApp) {
		mMetaData = metaData;
		mWebApp = webApp;
	}

	public WebApp getWebApp() { return mWebApp; }
	public WebAppPluginMetaData getMetaData() { return mMetaData; }
	public void initPlugin() { }
	public boolean isEnabled() { return true; }
	public void configurationChanged() { }
	public String computeFacetVersion() { return null; }
	public String mapUrlToDocType(URL url) { return null; }
	public Localizer getLocalizer(String moduleName) { return null; }
	public Localizer getLocalizer(Document referrer) { return null; }
	public PluginTagLibHandler getTagLibHandler() { return null; }
	public DocumentValidator getDocValidator(String docType) { return null; }
	public Collection getArtifactCollectors() { return Collections.EMPTY_LIST; }
	public DocumentBinder getDocBinder(String docType) { return null; }
	public DocContentProvider getDocContentProvider() { return null; }
	public List<ExternalVariable> getExternalVars(Document document) { return Collections.emptyList(); }
	public List getNonAppDataTypePrefixes() { return Collections.EMPTY_LIST; }
}
