/*
 * Creates a Struts configuration file from a version-specific template and registers it in the web
 * app's deployment descriptor. Files are named per module, for example "struts-config" for the
 * default module and "struts-admin-config" for module "admin". performFinish lets the superclass
 * create the file with editor opening turned off. If the file's URL is not yet among the module's
 * configuration URLs, it appends the file's path to the module's init-param, saves the descriptor
 * under a FileChangeTracker, and only then opens the new file. The wizard reports itself
 * unavailable while an editor on the descriptor has unsaved changes. EclipseNewConfigWizard wraps
 * the Swing wizard as an Eclipse new-file wizard.
 */
package com.m7.wide.struts.newwizards;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.FileChangeTracker;
import com.m7.wide.LogMgr;
import com.m7.wide.UrlMarker;
import com.m7.wide.WideEnv;
import com.m7.wide.doceditor.DocEditor;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.ParamElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.resources.ResourceKeys;

import java.net.URL;

import org.eclipse.ui.INewWizard;

/**
 * Struts Configuration file creation wizard.
 */
public class NewConfigWizard extends AbstractConfigWizard {
  public NewConfigWizard() {
    setWindowTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "newWizard.config.windowTitle")); //$NON-NLS-1$
  }

  protected String getDefaultConfigFileName(String moduleName) {
    return (moduleName.length() != 0) ? "struts-" + moduleName + "-config" : "struts-config"; //$NON-NLS-1$  //$NON-NLS-2$
  }

  protected String getSummaryStr() {
    // Shows the chosen file as an app-absolute URI rather than a file system path.
    String filePath = getPlugin().getWebApp().makeAbsoluteUri(FileUtil.getFileUrl(getFile()));

    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                                                           "newWizard.config.summaryPage.content", filePath); //$NON-NLS-1$
  }

  public String getAvailabilityError() {
    JavaWebApp webApp = (JavaWebApp) getPlugin().getWebApp();
    DocEditor editor = WideEnv.getEnv().getOpenedEditor(webApp.getAppConfig().getDocumentUrl());
    // Unsaved changes in an open editor would conflict with the descriptor update done in
    // performFinish.
    if ((editor != null) && editor.isDirty()) {
      return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "newWizard.config.saveWebXml"); //$NON-NLS-1$
    } else {
      return super.getAvailabilityError();
    }
  }

  protected URL getTemplateFileUrl() {
    StrutsPlugin plugin = (StrutsPlugin) getPlugin();
    int strutsVersion = plugin.getStrutsVersion();
    String fileName;

    // 1.0 and 1.1 pick their own templates; any other version, including 1.2, picks 1.2.
    if (strutsVersion == StrutsPlugin.STRUTS_1_0) {
      fileName = "struts-config_1_0.xml"; //$NON-NLS-1$
    } else if (strutsVersion == StrutsPlugin.STRUTS_1_1) {
      fileName = "struts-config_1_1.xml"; //$NON-NLS-1$
    } else {
      fileName = "struts-config_1_2.xml"; //$NON-NLS-1$
    }

    // For example, Struts 1.1 resolves to templates/struts-config_1_1.xml under the plugin's
    // metadata URL.
    return UrlUtil.resolveUri(plugin.getMetaData().getUrl(), "templates/" + fileName); //$NON-NLS-1$
  }

  public boolean performFinish() {
    // We will open the editor at the end, when all the changes are (successfully) made
    setOpenEditor(false);

    boolean finished = super.performFinish();
    if (!finished) {
      return (false);
    }

    StrutsPlugin plugin = (StrutsPlugin) getPlugin();

    // Add new config file to module elem
    String moduleName = getModuleName();
    StrutsServletConfig.Module module = plugin.getServletConfig().getModule(moduleName);
    // The module name is "" for the default module, matching what getModuleName returns.
    assert module != null;
    if (module == null) {
      return (false);
    }
    ParamElem cachedInitParamTag = module.getInitParamElem();
    // The offset comes from the cached config model and is used to find the same tag in a freshly
    // retrieved document, so the two must still agree.
    int initParamOffset = cachedInitParamTag.getModelOffset();

    JavaWebApp webApp = (JavaWebApp) plugin.getWebApp();
    URL url = FileUtil.getFileUrl(getFile());
    if (!module.getConfigurationUrls().contains(url)) {
      // The new configuration file hasn't yet been added to the param elem
      String filePath = webApp.makeAbsoluteUri(url);
      URL webxmlUrl = webApp.getAppConfig().getDocumentUrl();
      DocRetriever docRetriever = new DocRetriever(webxmlUrl, webApp);
      try {
        Document webxmlDoc = docRetriever.getDocument();
        ParamElem initParamTag = (ParamElem) DocumentUtil.offsetToTag(webxmlDoc, initParamOffset);
        String paths = initParamTag.getParamValue();
        // An existing value "/WEB-INF/struts-config.xml" becomes "/WEB-INF/struts-config.xml, "
        // followed by the new path; a missing value is replaced by the path alone.
        if (paths != null) {
          paths += ", " + filePath; //$NON-NLS-1$
        } else {
          paths = filePath;
        }
        initParamTag.setParamValue(paths);

        // Register the tracker for web.xml before saving it
        FileChangeTracker tracker = new FileChangeTracker(webxmlUrl);
        docRetriever.save();
        // Tracking starts only after the save succeeds; any exception in this block is logged and
        // the wizard returns false without opening the editor.
        tracker.track();
      } catch (Exception ex) {
        LogMgr.getUnhandledExceptionLogger().error("NewConfigWizard.performFinish", ex); //$NON-NLS-1$
        return (false);
      }
    }

    // Now open the editor
    UrlMarker marker = new UrlMarker(url, webApp);
    // Reached only when the descriptor already listed the file or was updated, so the editor opens
    // on a registered file.
    marker.open();

    return (true);
  }

  public static class EclipseNewConfigWizard extends SwingWizardWrapper implements INewWizard {
    public EclipseNewConfigWizard() {
      super(new NewConfigWizard());
    }
  }    
}
