/*
 * Acts as the Struts plugin for one web app. It reads the Struts servlet from web.xml once, on
 * demand, and from it derives the module list, the per-module compound struts-config documents,
 * the tiles and validator config lookups, the action mapping style and the per-module localizers,
 * caching each result. The plugin is its own file-change listener: initPlugin tracks web.xml, and
 * processWebXmlFile tracks every module configuration file. Any tracked change reaches
 * fileChanged, which drops these caches so the next call rebuilds them. initPlugin must run first,
 * because getStrutsArtifactMgr returns whatever it created.
 */
package com.m7.wide.struts;

import com.m7.util.UrlUtil;
import com.m7.wide.FileChangeNotifier;
import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.ServletElem;
import com.m7.wide.jwebapp.config.ServletMappingElem;
import com.m7.wide.jwebapp.config.WebAppConfigDoc;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentBinder;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentValidator;
import com.m7.wide.mldoc.generator.DocContentProvider;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.config.StrutsValidator;
import com.m7.wide.struts.editor.StrutsBinder;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollector;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;
import com.m7.wide.struts.validation.CompoundValidationConfig;
import com.m7.wide.webapp.DefaultWebAppPlugin;
import com.m7.wide.webapp.ExternalVariable;
import com.m7.wide.webapp.Localizer;
import com.m7.wide.webapp.PluginTagLibHandler;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StrutsPlugin extends DefaultWebAppPlugin implements FileChangeNotifier.ChangeListener {
	// to recognize cached CompoundXXX objects
	private Map mCompoundStrutsConfigDocs; 
	/**
	 * Incremented on every invalidateCaches call and never reset. A holder that saved an earlier
	 * value and now sees a different one knows its compound objects were rebuilt.
	 */
	private int mCompoundModifCount;

	/**
	 * Null until getStrutsVersion probes the classpath; configurationChanged clears it so the next
	 * call probes again.
	 */
	private Integer mStrutsVersion;
	/**
	 * Marks that web.xml was parsed, separately from mServletConfig, because mServletConfig stays
	 * null when no Struts servlet exists. Without the flag, a web app with no Struts servlet would
	 * reparse on every call.
	 */
	private boolean mProcessedWebXml;
	/**
	 * Null means the facet check has not run yet; configurationChanged sets it back to null.
	 */
	private Boolean mFacetInstalled;
	private StrutsServletConfig mServletConfig;
	private StrutsArtifactMgr mStrutsArtifactMgr;
	private Collection mArtifactCollectors;
	private ActionMappingStyle mActionMappingStyle;
	/**
	 * Maps a module name to its StrutsLocalizer. Entries are created on first request and kept
	 * across cache invalidations.
	 */
	private Map mModuleLocalizerMap;
	private PluginConfigRetriever mTilesConfigRetriever;
	private PluginConfigRetriever mValidationConfigRetriever;
	private PluginTagLibHandler mTagLibHandler;

	public static final String PLUGIN_TYPE = "com.m7.webapp.plugin.struts";
	public static final String FACET_ID = "workshop.struts";
	
	public static final String HTML_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-html";
	public static final String HTML_EL_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-html-el";
	public static final String BEAN_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-bean";
	public static final String BEAN_EL_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-bean-el";
	public static final String LOGIC_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-logic";
	public static final String LOGIC_EL_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-logic-el";
	public static final String TILES_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-tiles";
	public static final String TILES_EL_TAGLIB_UID = "http://jakarta.apache.org/struts/tags-tiles-el";
	
	public static final String STRUTS_CONFIG_DOC_TYPE = "text/xml/struts-config";
	public static final String TILES_CONFIG_DOC_TYPE = "text/xml/tiles-config";
	public static final String VALIDATION_CONFIG_DOC_TYPE =
		"text/xml/validation-config";

	public static final String DEFAULT_MODULE_NAME = "";
	
	public static final String SRUTS_URI_SUB_TYPE = "struts-uri";
	public static final String SRUTS_IMAGEURI_SUB_TYPE = "struts-image-uri";
	public static final String SRUTS_FORWARD_SUB_TYPE = "struts-action-forward";
	public static final String SRUTS_ACTION_SUB_TYPE = "struts-action-mapping";
	
	public static final String SRUTS_SUB_TYPE_ACTION_VARIANCE = "action";

	/**
	 * Codes returned by getStrutsVersion; computeFacetVersion maps each one to its facet version
	 * string.
	 */
	public static final int STRUTS_1_0 = 1;
	public static final int STRUTS_1_1 = 2;
	public static final int STRUTS_1_2 = 3;
	
	public StrutsPlugin(WebAppPluginMetaData metaData, WebApp webApp) {
		super(metaData, webApp);
	}
	
	/**
	 * Registering web.xml here is what lets fileChanged see edits to it; module config files are
	 * registered later, in processWebXmlFile.
	 */
	public void initPlugin() {
		mStrutsArtifactMgr = new StrutsArtifactMgr(this);
		FileChangeNotifier.track(
				((JavaWebApp)getWebApp()).getAppConfig().getDocumentUrl(), this);
	}
	
	public StrutsServletConfig getServletConfig() {
		return getServletConfig(true);
	}
	
	/**
	 * Passing false skips the facet check, so computeFacetVersion can inspect web.xml even while
	 * the facet is not installed. Parsing happens at most once per invalidation.
	 */
	private StrutsServletConfig getServletConfig(boolean checkEnabled) {
		if (checkEnabled) {
            if (!isEnabled()) return null;
		}
		if (!mProcessedWebXml) processWebXmlFile();
		return mServletConfig;
	}
	
	public int getStrutsVersion() {
		if (mStrutsVersion == null) {
			JavaWebApp webApp = (JavaWebApp)getWebApp();
			int version;
			// Probes the newest marker class first. If BeanValidatorForm is present the result is
			// STRUTS_1_2, if only ValidatorForm is present it is STRUTS_1_1, and otherwise
			// STRUTS_1_0. The result is cached until configurationChanged.
			if (webApp.hasClass("org.apache.struts.validator.BeanValidatorForm"))
				version = STRUTS_1_2;
			else if (webApp.hasClass("org.apache.struts.validator.ValidatorForm"))
				version = STRUTS_1_1;
			else version = STRUTS_1_0;
			mStrutsVersion = new Integer(version);
		}
		return mStrutsVersion.intValue();
	}
	
	public synchronized Set getModuleNames() {
		Set moduleNames = new HashSet();
		// Returns an empty set, not null, when the plugin is disabled or web.xml has no Struts
		// servlet.
		if (getServletConfig() == null) return moduleNames;
		
		Iterator modules = getServletConfig().getModules().iterator();
		while (modules.hasNext()) {
			StrutsServletConfig.Module module =
				(StrutsServletConfig.Module) modules.next();
			moduleNames.add(module.getName());
		}
		return moduleNames;
	}

	public boolean hasMultipleModules() {
		return getServletConfig() != null && getServletConfig().getModules().size() > 1;
	}

	/**
	 * One config file may be shared by several modules, so every module whose compound document
	 * contains the URL is returned. Iteration follows HashMap order, not the order of the modules
	 * in web.xml.
	 */
	public synchronized Collection getModuleNames(URL docUrl) {
		ensureCompoundStrutsConfigDocs();
		List moduleNames = new ArrayList();
		Iterator compoundDocs = mCompoundStrutsConfigDocs.values().iterator();
		while (compoundDocs.hasNext()) {
			CompoundStrutsConfigDoc compoundDoc =
				(CompoundStrutsConfigDoc) compoundDocs.next();
			if (compoundDoc.containsDoc(docUrl)) {
				moduleNames.add(compoundDoc.getModuleName());
			}
		}
		return moduleNames;
	}
	
	public synchronized String getModuleName(URL url) {
		// hasMultipleModules is false whenever the servlet config is null, so getServletConfig()
		// below is non-null once this check passes.
		if (!hasMultipleModules()) return DEFAULT_MODULE_NAME;
		assert url != null;
		
		// The lookups run in a fixed order: struts-config files, then tiles configs, then
		// validator configs, then module root folders. A shared struts-config file yields
		// whichever containing module the map returns first.
		if (isStrutsConfigFileUrl(url)) {
			Iterator moduleIter = getModuleNames(url).iterator();
			if (moduleIter.hasNext()) {
				return (String) moduleIter.next();
			}
			return DEFAULT_MODULE_NAME;
		}
		
		Iterator moduleIter =
			getTilesConfigRetriever().getConfigModuleNames(url).iterator();
		if (moduleIter.hasNext()) {
			return (String) moduleIter.next();
		}
		
		moduleIter =
			getValidationConfigRetriever().getConfigModuleNames(url).iterator();
		if (moduleIter.hasNext()) {
			return (String) moduleIter.next();
		}
		
		Iterator modules = getServletConfig().getModules().iterator();
		while (modules.hasNext()) {
			StrutsServletConfig.Module module =
				(StrutsServletConfig.Module) modules.next();
			String moduleName = module.getName();
			// The default module is skipped, so only a named module's root can claim the URL;
			// anything left unclaimed falls through to the default name below.
			if (moduleName.equals(DEFAULT_MODULE_NAME)) continue;

			URL[] rootUrls = module.getRootUrls();
			for (int i = 0; i < rootUrls.length; ++i) {
				if (UrlUtil.isParentUrl(rootUrls[i], url)) {
					return moduleName;
				}
			}
		}
		
		return DEFAULT_MODULE_NAME;
	}
	
	public synchronized URL[] getModuleRootUrls(String moduleName) {
		if (getServletConfig() != null) {
			StrutsServletConfig.Module module =
				getServletConfig().getModule(moduleName);
			if (module != null) return module.getRootUrls();
		}
		return new URL[0];
	}
	
	public URL resolveUri(URL refUrl, String uriStr) {
		assert refUrl != null;
		// A leading slash makes the URI module-relative. For example, "/edit.do" referenced from a
		// page in module "admin" becomes resolveUri("admin", "edit.do"). A null or relative URI is
		// resolved by the web app against refUrl.
		if (uriStr != null && uriStr.startsWith("/")) {
			return resolveUri(getModuleName(refUrl), uriStr.substring(1));
		}
		return getWebApp().resolveUri(refUrl, uriStr);
	}
	
	public URL resolveUri(String moduleName, String uriStr) {
		String prefix = moduleName;
		// A separator is inserted only when the URI lacks one, so module "admin" with "index.jsp"
		// becomes "admin/index.jsp". uriStr must not be null here.
		if (!uriStr.startsWith("/")) prefix += '/';
		return getWebApp().resolveUri(prefix + uriStr);
	}
	
	public synchronized List getModuleUrls(String moduleName) {
		// Returns null rather than an empty list when there is no Struts servlet or the plugin is
		// disabled.
		if (getServletConfig() == null) return null;
		return getServletConfig().getConfigurationFileURLs(moduleName);
	}
	
	public synchronized CompoundStrutsConfigDoc getCompoundStrutsConfig(String moduleName) {
		ensureCompoundStrutsConfigDocs();
		// Returns null for a name that is not a module in web.xml.
		return (CompoundStrutsConfigDoc) mCompoundStrutsConfigDocs.get(moduleName);
	}

	public synchronized CompoundTilesConfig
	getCompoundTilesConfig(String moduleName) {
		return (CompoundTilesConfig)
			getTilesConfigRetriever().getPluginCompoundConfig(moduleName);
	}
	
	public synchronized CompoundTilesConfig
	getCompoundTilesConfig(Document referrer) {
		return (CompoundTilesConfig)
			getTilesConfigRetriever().getPluginCompoundConfig(referrer);
	}
	
	public CompoundValidationConfig
	getCompoundValidationConfig(String moduleName) {
		return (CompoundValidationConfig)
			getValidationConfigRetriever().getPluginCompoundConfig(moduleName);
	}
	
	public CompoundValidationConfig
	getCompoundValidationConfig(Document referrer) {
		return (CompoundValidationConfig)
			getValidationConfigRetriever().getPluginCompoundConfig(referrer);
	}
	
	/**
	 * Uses the same containment test as getModuleNames(URL) but returns the compound documents
	 * themselves.
	 */
	public synchronized Collection getCompoundStrutsConfigs(URL docUrl) {
		ensureCompoundStrutsConfigDocs();
		List compoundDocs = new ArrayList();
		Iterator compoundDocIter = mCompoundStrutsConfigDocs.values().iterator();
		while (compoundDocIter.hasNext()) {
			CompoundStrutsConfigDoc compoundDoc =
				(CompoundStrutsConfigDoc) compoundDocIter.next();
			if (compoundDoc.containsDoc(docUrl)) {
				compoundDocs.add(compoundDoc);
			}
		}
		return compoundDocs;
	}
	
	public int getCompoundModifCount() {
		return mCompoundModifCount;
	}

	/**
	 * Created lazily even when the plugin is disabled, because invalidateCaches and
	 * mapUrlToDocType call this getter unconditionally.
	 */
	private PluginConfigRetriever getTilesConfigRetriever() {
		if (mTilesConfigRetriever == null) {
			mTilesConfigRetriever =
				new PluginConfigRetriever(getWebApp(), PluginElem.TILES_PLUGIN);
		}
		return mTilesConfigRetriever;
	}
	
	private PluginConfigRetriever getValidationConfigRetriever() {
		if (mValidationConfigRetriever == null) {
			mValidationConfigRetriever =
				new PluginConfigRetriever(getWebApp(), PluginElem.VALIDATOR_PLUGIN);
		}
		return mValidationConfigRetriever;
	}
	
	private synchronized void processWebXmlFile() {
		mServletConfig = null;
		mActionMappingStyle = null;
		// The flag is set before parsing, so a web.xml without a Struts servlet leaves
		// mServletConfig null and is not reparsed until fileChanged or configurationChanged resets
		// the flag.
		mProcessedWebXml = true;
		
		JavaWebApp webApp = (JavaWebApp)getWebApp();		
		ServletElem servlet =
			StrutsServletConfig.getStrutsServlet(webApp.getAppConfig());
		if (servlet != null) {
			mServletConfig = new StrutsServletConfig(webApp, servlet);
			Iterator modules = mServletConfig.getModules().iterator();
			while (modules.hasNext()) {
				StrutsServletConfig.Module module =
					(StrutsServletConfig.Module) modules.next();
				Iterator configUrls = module.getConfigurationUrls().iterator();
				while (configUrls.hasNext()) {
					URL url = (URL) configUrls.next();
					// Tracking each module config file routes its edits to fileChanged, which then
					// invalidates the caches without touching the servlet config. Each file is
					// also added to the hot-deploy list.
					FileChangeNotifier.track(url, this);
					WebApp.getRunManager().addToHotDeployList(webApp, url);
				}
			}
		}
	}
	
	private ActionMappingStyle getActionMappingStyle(WebAppConfigDoc wconfig,
													 String servletName) {
		ArrayList patterns = new ArrayList();
		Iterator mappings = wconfig.getServletMappings().iterator();
		while (mappings.hasNext()) {
		    ServletMappingElem mapping = (ServletMappingElem) mappings.next();
		    if (mapping.getServletName().equals(servletName)) {
		    	String pattern = mapping.getUrlPattern();
		    	if (pattern != null) patterns.add(pattern);
		    }
		}
		// Returns null when the servlet has no mappings, so the public getActionMappingStyle
		// recomputes on each call until a mapping appears.
		return patterns.isEmpty() ? null : new ActionMappingStyle(patterns);
	}
	
	/**
	 * A null map means the cache was dropped or never built. When there is no servlet config the
	 * map is left empty rather than null, so no rebuild happens until the next invalidation.
	 */
	private void ensureCompoundStrutsConfigDocs() {
		if (mCompoundStrutsConfigDocs == null) {
			mCompoundStrutsConfigDocs = new HashMap();
			if (getServletConfig() != null) {
				Iterator modules = getServletConfig().getModules().iterator();
				while (modules.hasNext()) {
					StrutsServletConfig.Module module =
						(StrutsServletConfig.Module) modules.next();
					CompoundStrutsConfigDoc compoundDoc =
						createCompoundStrutsConfig(module);
					mCompoundStrutsConfigDocs.put(module.getName(), compoundDoc);
				}
			}
		}
	}
	
	/**
	 * The compound document is built from the module's configuration files, in the order the
	 * module lists them.
	 */
	private CompoundStrutsConfigDoc
	createCompoundStrutsConfig(StrutsServletConfig.Module module) {
		CompoundStrutsConfigDoc compoundDoc =
			new CompoundStrutsConfigDoc(module.getName());
		JavaWebApp webApp = (JavaWebApp)getWebApp();
		Document doc;

		List urls = module.getConfigurationUrls();
		assert urls != null;
	
		Iterator urlIter = urls.iterator();
		List<StrutsConfigDoc> docList = new ArrayList<StrutsConfigDoc>(urls.size());
		while (urlIter.hasNext()) {
			URL url = (URL) urlIter.next();
			// A file that fails to parse, or that parses to something other than a
			// StrutsConfigDoc, is left out. The compound document may therefore hold fewer
			// documents than the module has URLs, or none.
			try {
				doc = DocumentFactory.createDocument(url, webApp);
				if (doc instanceof StrutsConfigDoc) {
					docList.add((StrutsConfigDoc) doc);
				}
			}
			catch (DocumentException de) {
				// ignore errors
			}
		}
		compoundDoc.setDocuments(docList);
		return compoundDoc;
	}
	
	/**
	 * Returns false when the plugin is disabled or no Struts servlet exists.
	 */
	public synchronized boolean isStrutsConfigFileUrl(URL url) {
		if (getServletConfig() == null) return false;
		return getServletConfig().containsUrl(url);
	}
	
	public ActionMappingStyle getActionMappingStyle() {
		// Cached until web.xml changes; it stays null while there is no Struts servlet or no
		// mapping.
		if (mActionMappingStyle == null && getServletConfig() != null) {
			mActionMappingStyle = getActionMappingStyle(
				((JavaWebApp)getWebApp()).getAppConfig(),
					getServletConfig().getServlet().getServletName());
		}
		return mActionMappingStyle;
	}

	public StrutsArtifactMgr getStrutsArtifactMgr() {
		return mStrutsArtifactMgr;
	}
	
	/**
	 * Only one localizer exists per module. On invalidation each one is told via configFileChanged
	 * instead of being replaced.
	 */
	public Localizer getLocalizer(String moduleName) {
		if (mModuleLocalizerMap == null) mModuleLocalizerMap = new HashMap(2);
		StrutsLocalizer localizer =
			(StrutsLocalizer) mModuleLocalizerMap.get(moduleName);
		if (localizer == null) {
			localizer = new StrutsLocalizer(this, moduleName);
			mModuleLocalizerMap.put(moduleName, localizer);
		}
		return localizer;
	}
	
	/**
	 * Every call drops the compound documents, bumps the modification count, notifies the
	 * localizers and clears both retriever caches. Only a web.xml change also drops the servlet
	 * config and mapping style, so the module set is re-read.
	 */
	private synchronized void invalidateCaches(boolean webXmlChanged) {
		mCompoundStrutsConfigDocs = null;
		++mCompoundModifCount;
		if (mModuleLocalizerMap != null) {
			Iterator iter = mModuleLocalizerMap.values().iterator();
			while (iter.hasNext()) {
				((StrutsLocalizer)iter.next()).configFileChanged();
			}
		}
		if (webXmlChanged) {
			mServletConfig = null;
			mActionMappingStyle = null;
			mProcessedWebXml = false;
		}
		getTilesConfigRetriever().invalidateCache();
		getValidationConfigRetriever().invalidateCache();
	}

	/**
	 * The facet lookup runs once and is cached until configurationChanged.
	 */
	public boolean isEnabled() {
		if (mFacetInstalled == null) {
			mFacetInstalled = new Boolean(
				FacetUtil.isFacetInstalled(getWebApp().getProject(), FACET_ID));
		}
		return mFacetInstalled.booleanValue();
	}
	
	/**
	 * Clears the facet and version caches and does a full invalidation before delegating to the
	 * superclass.
	 */
	public void configurationChanged() {
		mFacetInstalled = null;
		mStrutsVersion = null;
		invalidateCaches(true);
		super.configurationChanged();
	}
	
	public String computeFacetVersion() {
		// Returns null when web.xml has no Struts servlet. The version is still computed when the
		// facet is not installed, since the enabled check is skipped.
		if (getServletConfig(false) == null) return null;
		int version = getStrutsVersion();
		if (version == STRUTS_1_0) return "1.0";
		if (version == STRUTS_1_1) return "1.1";
		if (version == STRUTS_1_2) return "1.2";
		assert false;
		return null;
	}

	public String mapUrlToDocType(URL url) {
		// Precedence runs struts-config, then tiles, then validator. Null means the URL is not a
		// Struts-related document.
		if (isStrutsConfigFileUrl(url)) return STRUTS_CONFIG_DOC_TYPE;
		if (getTilesConfigRetriever().isConfigUrl(url)) {
			return TILES_CONFIG_DOC_TYPE;
		}
		if (getValidationConfigRetriever().isConfigUrl(url)) {
			return VALIDATION_CONFIG_DOC_TYPE;
		}
		return null;
	}

	public Localizer getLocalizer(Document referrerDoc) {
		return getLocalizer(getModuleName(referrerDoc.getDocumentUrl()));
	}
	
	public PluginTagLibHandler getTagLibHandler() {
		if (mTagLibHandler == null) {
			mTagLibHandler = new StrutsTagLibHandler(this);
		}
		return mTagLibHandler;
	}
	
	public DocumentValidator getDocValidator(String docType) {
		// JSP, struts-config, tiles-config and webapp-config documents each get a new
		// StrutsValidator. Validation-config and all other types fall through to the superclass.
		if (docType.equals("text/jsp") ||
			docType.equals(STRUTS_CONFIG_DOC_TYPE) ||
			docType.equals(TILES_CONFIG_DOC_TYPE) ||
			docType.equals("text/xml/webapp-config")) {
			return new StrutsValidator();
		}
		return super.getDocValidator(docType);
	}
	
    public Collection getArtifactCollectors() {
        // Built once and then returned as the same collection on every call; it holds a single
        // StrutsCollector.
        if (mArtifactCollectors == null) {
            mArtifactCollectors = new ArrayList( 1 );
            mArtifactCollectors.add( new StrutsCollector() );
        }
        return mArtifactCollectors;
    }
    
	
	public DocumentBinder getDocBinder(String docType) {
		if (docType.equals("text/jsp")) {
			return new StrutsBinder();
		}
		return super.getDocBinder(docType);
	}

	
	public DocContentProvider getDocContentProvider() {
		return new StrutsContentProvider();
	}

	/**
	 * Only JSP documents get Struts external variables; every other type gets an empty immutable
	 * list.
	 */
	public List<ExternalVariable> getExternalVars(Document document) {
		String docType = document.getMetaData().getDocumentType();
		if (!docType.equals("text/jsp")) {
			return Collections.emptyList();
		}
		return getStrutsArtifactMgr().getAvailableExternalVariables(
		                                    document.getDocumentUrl() );
	}

	/**
	 * A new list is built on each call, so callers may modify it.
	 */
	public List getNonAppDataTypePrefixes() {
		List l = new ArrayList( 3 );
		l.add( "org.apache.struts.action." );
		l.add( "org.apache.struts.validator." );
		l.add( "org.apache.struts.taglib." );
		return l;
	}

	//--- ChangeListener interface ---------------------------------------------
	
	public void fileChanged(URL url, int changeKind) {
		// A web.xml change triggers a full invalidation, including the servlet config. A change to
		// any other tracked file keeps the servlet config. changeKind is not consulted.
		if (url.equals(
		    ((JavaWebApp)getWebApp()).getAppConfig().getDocumentUrl())) {
			invalidateCaches(true);
		}
		else invalidateCaches(false);
	}
}
