/*
 * Builds a model of a Struts ActionServlet's modules from a web.xml servlet entry. A servlet
 * qualifies only when it has init params named "config" or "config/<name>" and its class is a
 * subclass of org.apache.struts.action.ActionServlet. The constructor turns each such param into a
 * Module, resolving the module's root URLs through the web app's folder mapper and its
 * comma-separated config paths into URLs. Lookups by module name or config URL then scan the
 * module list in order.
 */
package com.m7.wide.struts;

import com.m7.util.StringUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.ParamElem;
import com.m7.wide.jwebapp.config.ServletElem;
import com.m7.wide.jwebapp.config.WebAppConfigDoc;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Holds configuration information of the Struts ActionServlet
 */
public class StrutsServletConfig
{
	/** Creates information about ActionServlet config, one module per "config" init parameter.
	 */
	public StrutsServletConfig(JavaWebApp webApp, ServletElem servlet)
	{
		this.mServlet = servlet;
		Map servletParams = getStrutsServletConfigParams(webApp, servlet);
		Iterator iter = servletParams.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			String moduleName = (String)entry.getKey();
			ParamElem initParamElem = (ParamElem)entry.getValue();
			String configPaths = initParamElem.getParamValue();
			Module module = new Module(moduleName, initParamElem);
			
			// The plain "config" param maps to the empty name, so this branch is the default
			// module, rooted at the web app's content folders.
			if (moduleName == null || moduleName.length() == 0) {
				// The default module config
				module.mModuleRootUrls = webApp.getFolderMapper().getContentUrls(false);
			}
			else {
				// A param "config/admin" yields module "admin", whose roots are whatever the
				// folder mapper resolves for "/admin".
				module.mModuleRootUrls = webApp.getFolderMapper().resolveUriMultiple("/" + moduleName, false);
			}

			List pathList = StringUtil.strToList(configPaths, ',', true);
			if (pathList != null) {
				Iterator pathIter = pathList.iterator();
				while (pathIter.hasNext()) {
					String path = (String)pathIter.next();
					// Paths the web app cannot resolve return null and are dropped, so a module
					// can end up with fewer URLs than listed paths, even none.
					URL url = webApp.resolveUri(path);
					if (url != null)
						module.addConfigurationUrl(url);
				}
			}

			mModules.add(module);
		}
	}

	public static ServletElem getStrutsServlet(WebAppConfigDoc webXml)
	{
		JavaWebApp webApp = (JavaWebApp)webXml.getWebApp();
		Iterator<ServletElem> iter = webXml.getServlets().iterator();
		while (iter.hasNext()) {
			ServletElem servlet = iter.next();
			// Servlets are tested in web.xml order and the first qualifying one wins; null means
			// no Struts servlet is declared.
			if (!getStrutsServletConfigParams(webApp, servlet).isEmpty())
				return servlet;
		}
		return null;
	}

	private static Map getStrutsServletConfigParams(JavaWebApp webApp, ServletElem servlet)
	{
		Map params = new HashMap();
		// First collect param names of interest (ie starting with "config" and put them in map with key of module name)
		Map servletParams = servlet.getInitParamsMap(false);
		Iterator servletParamNames = servletParams.keySet().iterator();
		while (servletParamNames.hasNext()) {
			String paramName = (String)servletParamNames.next();
			// Cheap prefix filter; names like "configFactory" pass here but are skipped by the
			// else branch below.
			if (!paramName.startsWith("config"))
				continue;
			String moduleName;
			if (paramName.equals("config"))
				moduleName = "";
			else if (paramName.startsWith("config/"))
				moduleName = paramName.substring(7);
			else
				continue;
			params.put(moduleName, servletParams.get(paramName));
		}
		// check that the servlet is a Struts servlet
		if (!params.isEmpty()) {
			String className = servlet.getServletClass();
			// The class check runs only when config params were found; clearing the map makes a
			// non-Struts servlet look like one without modules.
			if (className == null || !webApp.isSubClass(className, "org.apache.struts.action.ActionServlet"))
				params.clear();
		}
		return params;
	}

	public ServletElem getServlet()
	{
		return mServlet;
	}

	/** Returns list of configuration file URLs for the specified module */ 
	public List getConfigurationFileURLs(String moduleName)
	{
		Module module = getModule(moduleName);
		if (module != null)
			return module.getConfigurationUrls();
		return null;
	}

	public List getModules()
	{
		return mModules;
	}

	public Module getModule(String moduleName)
	{
		Iterator modules = mModules.iterator();
		while (modules.hasNext()) {
			Module module = (Module)modules.next();
			// Passing "" returns the default module; a null name never matches.
			if (module.getName().equals(moduleName))
				return module;
		}
		return null;
	}

	/** Returns true if the specified config file URL was declared in this ActionServlet's config
	 */
	public boolean containsUrl(URL url)
	{
		Iterator modules = mModules.iterator();
		while (modules.hasNext()) {
			Module module = (Module)modules.next();
			if (module.getConfigurationUrls().contains(url))
				return true;
		}
		return false;
	}

	public static class Module
	{
		private Module(String name, ParamElem pe)
		{
			mName = name;
			mInitParamElem = pe;
		}

		public String getName()
		{
			return mName;
		}

		public URL[] getRootUrls()
		{
			return mModuleRootUrls;
		}

		public ParamElem getInitParamElem()
		{
			return mInitParamElem;
		}

		public List getConfigurationUrls()
		{
			return mConfigurationUrls;
		}

		private void addConfigurationUrl(URL url)
		{
			mConfigurationUrls.add(url);
		}

		private String mName;
		private URL[] mModuleRootUrls;
		/**
		 * Filled only by the enclosing constructor, since addConfigurationUrl is private.
		 */
		private List mConfigurationUrls = new ArrayList();
		private ParamElem mInitParamElem;
	}

	private ServletElem mServlet;
	/**
	 * Filled from a HashMap, so module order does not follow web.xml order.
	 */
	private List mModules = new ArrayList();
}
