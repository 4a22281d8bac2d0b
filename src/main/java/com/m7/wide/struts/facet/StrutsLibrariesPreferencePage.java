/*
 * Preference page for the Struts library set. On first request it builds a WsLibraryConfig for the
 * "struts.jarlib" entry in the Struts plugin's templates/new-app/ folder. Downloads are staged
 * under the environment's scratch folder, and the facet title message is used as the label. A
 * ConfigException is logged as a warning and yields null. Because mConfig stays null in that case,
 * the next getPropertiesConfig call builds the config again.
 */
package com.m7.wide.struts.facet;

import com.m7.util.UrlUtil;
import com.m7.wide.ConfigException;
import com.m7.wide.LogMgr;
import com.m7.wide.WideEnv;
import com.m7.wide.eclipse.library.WsLibraryConfig;
import com.m7.wide.eclipse.library.WsLibraryPreferencePage;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.io.File;
import java.net.URL;

public class StrutsLibrariesPreferencePage extends WsLibraryPreferencePage {
  private static final String STRUTS_MANAGER_NAME = "struts"; //$NON-NLS-1$
  private static final String NEW_APP_URI = "templates/new-app/"; //$NON-NLS-1$
  
  /**
   * Lazily filled by getPropertiesConfig; null until a build succeeds.
   */
  private WsLibraryConfig mConfig;
  
  public StrutsLibrariesPreferencePage() {
  }
  
  protected WsLibraryConfig getPropertiesConfig() {
    if (mConfig == null) {
      mConfig = createConfig();
    }
    return mConfig;
  }
  
  private static WsLibraryConfig createConfig() {
    try {
      URL pluginUrl = WebAppPluginMetaData.getMetaDataByType("com.m7.webapp.plugin.struts").getUrl(); //$NON-NLS-1$
      File newAppDir = UrlUtil.getUrlFile(UrlUtil.resolveUri(pluginUrl, NEW_APP_URI));
      // The manager name doubles as the file stem, giving templates/new-app/struts.jarlib.
      File jarlibDir = new File(newAppDir, STRUTS_MANAGER_NAME + ".jarlib"); //$NON-NLS-1$
      WsLibraryConfig config = new WsLibraryConfig(jarlibDir, STRUTS_MANAGER_NAME);

      // For example, a scratch folder S gives S/.jarlib/struts as the download staging location.
      File scratch = new File(WideEnv.getEnv().getScratchFolder(), ".jarlib/" + STRUTS_MANAGER_NAME); //$NON-NLS-1$
      config.setDownloadScratchLocation(scratch);
      config.setLibraryLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.facetBaseName(), "facet.title")); //$NON-NLS-1$
      return config;            
    } catch (ConfigException ex) {
      LogMgr.getUnhandledExceptionLogger().warn("StrutsLibrariesPreferencePage.getPropertiesConfig", ex); //$NON-NLS-1$
      return null;
    }
  }
}
