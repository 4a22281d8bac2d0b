/*
 * Installs the Struts facet on a web project. The superclass installs the facet's libraries first.
 * The code then copies a shared template folder and a version-specific template folder into the
 * project, and merges a template web.xml into the first web app. Finally it replaces the
 * ${StrutsPrefix} placeholder in two of the copied pages. The monitor has four units: the
 * superclass gets one, and one is reported after the copy, after the web.xml update and at the
 * end. An IOException is turned into a CoreException, and monitor.done runs on every exit path,
 * including the early return.
 */
package com.m7.wide.struts.facet;

import com.bea.workshop.common.wtp.java.core.libprov.LibrariesFacetInstallDelegate;
import com.m7.util.UrlUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.jsp.facet.FacetInstallUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.project.WebProject;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebAppPlugin;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class StrutsFacetInstallDelegate extends LibrariesFacetInstallDelegate implements IDelegate {
  /**
   * Resolved against the Struts plugin's metadata URL, so every template path here is relative to
   * that plugin's install location.
   */
  private static final String NEW_TEMPLATES_URI = "templates/new-app/"; //$NON-NLS-1$
  
  public StrutsFacetInstallDelegate() {
  }
  
  public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
    monitor.beginTask("", 4); //$NON-NLS-1$
    monitor.setTaskName(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.facetBaseName(), "facet.configuring")); //$NON-NLS-1$

    FacetInstallUtil.ensureValidWebProject(project);
    // The superclass reports through a SubProgressMonitor, which uses up the first of the four
    // units given to beginTask.
    super.execute(project, fv, config, new SubProgressMonitor(monitor, 1));

    try {
      WebProject webProject = FacetInstallUtil.getValidWebProject(project);
      // With no valid web project nothing is copied, but the finally block still closes the
      // monitor.
      if (webProject == null) {
        return;
      }
      
      int strutsVersion = getStrutsVersion(fv);
      String folderName;
      // Struts 1.1 (any facet version not starting with "1.2") takes the 1.1 template folder.
      if (strutsVersion == StrutsPlugin.STRUTS_1_1) {
        folderName = "new-web-app-1.1"; //$NON-NLS-1$
      } else {
        folderName = "new-web-app-1.2"; //$NON-NLS-1$
      }

      // Static flag read once; the same value is passed to both template copies, gates the
      // overwrite report and goes to facetInstalled as well.
      boolean isNewProject = FacetUtil.NewWebProjectWizard_New;
      URL pluginUrl = WebAppPluginMetaData.getMetaDataByType("com.m7.webapp.plugin.struts").getUrl(); //$NON-NLS-1$

      //copy template files
      File commonDir = UrlUtil.getUrlFile(UrlUtil.resolveUri(pluginUrl, NEW_TEMPLATES_URI + "web-app-common/")); //$NON-NLS-1$
      // The first copy starts with a null map, and its result is handed to the version-specific
      // copy, whose return value replaces it.
      Map map = FacetUtil.copyTemplate(commonDir, webProject, null, isNewProject);

      File templateDir = UrlUtil.getUrlFile(UrlUtil.resolveUri(pluginUrl, NEW_TEMPLATES_URI + folderName + "/")); //$NON-NLS-1$
      map = FacetUtil.copyTemplate(templateDir, webProject, map, isNewProject);
      
      monitor.worked(1);

      // Assumes the project's first web app exists and is a JavaWebApp; the same index-0 app is
      // asked for the plugin further down.
      JavaWebApp webApp = (JavaWebApp) webProject.getWebApp(0);

      URL srcWebXmlUrl = UrlUtil.resolveUri(pluginUrl, NEW_TEMPLATES_URI + "web.xml"); //$NON-NLS-1$
      FacetInstallUtil.updateWebXml(srcWebXmlUrl, webApp);

      monitor.worked(1);

      // For a brand new project, or when the copies returned no entries, the map is not shown to
      // the user.
      if (!isNewProject && map != null && !map.isEmpty()) {
        FacetInstallUtil.showOverwriteFiles(map, webProject);
      }

      //Replace the Struts prefix placeholder in the copied pages
      final String PATTERN = "${StrutsPrefix}"; //$NON-NLS-1$
      String strutsPrefix;
      // Struts 1.2 (facet "1.2...") uses the struts.apache.org URIs; older versions keep the
      // jakarta ones.
      if (strutsVersion >= StrutsPlugin.STRUTS_1_2) {
        strutsPrefix = "http://struts.apache.org"; //$NON-NLS-1$
      } else {
        strutsPrefix = "http://jakarta.apache.org/struts"; //$NON-NLS-1$
      }
      FacetUtil.replacePattern(webProject, "/index.jsp", PATTERN, strutsPrefix); //$NON-NLS-1$
      FacetUtil.replacePattern(webProject, "/pages/welcome.jsp", PATTERN, strutsPrefix); //$NON-NLS-1$

      // refresh virtual folders
      WideEnv.getEnv().refreshPath(webProject.getProjectFolder());

      // Looked up with the same type id used for the template metadata, then reported as the
      // plugin this facet installed.
      StrutsPlugin plugin = (StrutsPlugin) webProject.getWebApp(0).getPlugin("com.m7.webapp.plugin.struts"); //$NON-NLS-1$
      FacetInstallUtil.facetInstalled(project, new WebAppPlugin[] {plugin}, monitor, FacetUtil.NewWebProjectWizard_New);
      monitor.worked(1);
    } catch (IOException e) {
      IStatus status = new Status(IStatus.ERROR, "org.eclipse.core.runtime", 1, "error copying files", e); //$NON-NLS-1$
      throw new CoreException(status);
    } finally {
      monitor.done();
    }
  }
  
  /**
   * Maps the facet version to the Struts version: "1.2.9" gives STRUTS_1_2, "1.1" or any other
   * string gives STRUTS_1_1.
   */
  private int getStrutsVersion(IProjectFacetVersion fv) {
    String version = fv.getVersionString();
    if (version.startsWith("1.2")) { //$NON-NLS-1$
      return StrutsPlugin.STRUTS_1_2;
    } else {
      return StrutsPlugin.STRUTS_1_1;
    }
  }
}
