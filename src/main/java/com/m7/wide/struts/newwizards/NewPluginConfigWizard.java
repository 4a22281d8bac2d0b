/*
 * Shared finish and summary logic for wizards that create a Tiles or Validator definitions file
 * for a module. The constructor maps the plugin type to a display name and to the plug-in property
 * that lists definition files. performFinish finds the module's plug-in element through the
 * compound Struts config. When one exists, it runs the base config steps, appends the new file's
 * URI to that property in the declaring document, and opens the new file. When none is found, it
 * sets an error on the current page and returns false.
 */
package com.m7.wide.struts.newwizards;

import com.m7.util.FileUtil;
import com.m7.wide.FileChangeTracker;
import com.m7.wide.UrlMarker;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

/**
 * A base class for wizards that generate plugin configuration files.  
 */
public abstract class NewPluginConfigWizard extends AbstractConfigWizard {

	private int mPluginType;
	private String mPluginName;
	private String mPathsPropName;
	
	/**
	 * Any type other than TILES_PLUGIN is treated as the Validator plugin when assertions are off.
	 */
	public NewPluginConfigWizard(int pluginType) {
		mPluginType = pluginType;
		if (pluginType == PluginElem.TILES_PLUGIN) {
			mPluginName = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
				"newWizard.tilesConfig.name");
			mPathsPropName = "definitions-config";
		} else {
			assert pluginType == PluginElem.VALIDATOR_PLUGIN;
			mPluginName = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
				"newWizard.validationConfig.name");
			mPathsPropName = "pathnames";
		}	
	}
	
	@Override
	protected String getSummaryStr() {
		StrutsPlugin strutsPlugin = (StrutsPlugin) getPlugin();
		String newFileUri = strutsPlugin.getWebApp().makeAbsoluteUri(FileUtil.getFileUrl(getFile()));
		String modName = getModuleName();
		
		String pluginFileUri;
		// Shows "?" for the declaring file when the module has no such plugin, so the summary
		// still renders.
		PluginElem pluginTag = strutsPlugin.getCompoundStrutsConfig(modName).getPlugin(mPluginType);
		if (pluginTag != null) {
			WebApp webApp = strutsPlugin.getWebApp();
			pluginFileUri = webApp.makeAbsoluteUri(pluginTag.getDocument().getDocumentUrl());
		} else {
			pluginFileUri = "?";
		}
		
		return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
			"newWizard.pluginConfig.summaryPage.content", new String[] {newFileUri, pluginFileUri, mPluginName});	
	}
	
	@Override
	public boolean performFinish() {
		boolean res = true;
		boolean pluginFound = false;
		String modName = getModuleName();
		StrutsPlugin strutsPlugin = (StrutsPlugin) getPlugin();
		WebApp webApp = strutsPlugin.getWebApp();
		PluginElem pluginTag = strutsPlugin.getCompoundStrutsConfig(modName).getPlugin(mPluginType);
		
		if (pluginTag != null) {
			// The plugin is already configured for the current module:
			// only add a reference to the new config file.
			
			setOpenEditor(false);			
			
			// Perform the common steps of any configuration file wizard.
			if (!super.performFinish()) {
				return false;
			}
			
			// The element came from the compound config, so its declaring document is fetched for
			// editing and the element is read again from that copy before it is changed.
			URL pluginDefsUrl = pluginTag.getDocument().getDocumentUrl();
			DocRetriever retriever = new DocRetriever(pluginDefsUrl, webApp);
			try {
				StrutsConfigDoc doc = (StrutsConfigDoc) retriever.getDocument();
				pluginTag = doc.getPlugin(mPluginType);
				if (pluginTag != null) {
					pluginFound = true;
					String configFileUri = webApp.makeAbsoluteUri(FileUtil.getFileUrl(getFile()));	
					// The URI is appended after a comma unless it already occurs as a substring.
					// For example, "/WEB-INF/tiles-defs.xml" plus the new
					// "/WEB-INF/tiles-admin.xml" becomes "/WEB-INF/tiles-defs.xml,
					// /WEB-INF/tiles-admin.xml". A null result means no change, so nothing is
					// saved.
					String defsPropValue = pluginTag.getPluginPropertyValue(mPathsPropName);
					if (defsPropValue != null) {
						if (defsPropValue.indexOf(configFileUri) < 0) {
							defsPropValue += ", " + configFileUri;
						} else {
							defsPropValue = null;
						}
					} else {
						defsPropValue = configFileUri;
					}
					
					if (defsPropValue != null) {								
						pluginTag.setPluginPropertyValue(mPathsPropName, defsPropValue);
						FileChangeTracker tracker = new FileChangeTracker(pluginDefsUrl);
						retriever.save();
						tracker.track();
					}
				}				
			} catch (Exception ex) {
				MessageDialog.showError(ex.getMessage());
				return false;
			}
		} 
			
		if (!pluginFound) {
			String msg = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
				"newWizard.pluginConfig.noPlugin", mPluginName);
			getWizardDialog().getCurrentPage().setError(msg);			
			res = false;
		} else {		
			UrlMarker marker = new UrlMarker(FileUtil.getFileUrl(getFile()), webApp);
			marker.open();		
		}		

		return res;							
	}		
}
