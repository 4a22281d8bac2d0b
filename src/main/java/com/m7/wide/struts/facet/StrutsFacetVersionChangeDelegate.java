/*
 * Handles a change of the Struts facet version. The superclass updates the libraries under one of
 * two monitor units, and FacetInstallUtil.facetVersionChanged then updates the project and reports
 * the second unit. No templates are copied and no pages are rewritten here. monitor.done runs in
 * the finally block even when facetVersionChanged throws.
 */
package com.m7.wide.struts.facet;

import com.bea.workshop.common.wtp.java.core.libprov.LibrariesFacetVersionChangeDelegate;
import com.m7.wide.jsp.facet.FacetInstallUtil;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class StrutsFacetVersionChangeDelegate extends LibrariesFacetVersionChangeDelegate implements IDelegate {
  public StrutsFacetVersionChangeDelegate() {
  }
  
  public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
    monitor.beginTask("", 2); //$NON-NLS-1$
    monitor.setTaskName(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.facetBaseName(), "facet.configuring")); //$NON-NLS-1$

    super.execute(project, fv, config, new SubProgressMonitor(monitor, 1));

    try {
      FacetInstallUtil.facetVersionChanged(project);

      monitor.worked(1);
    } finally {
      monitor.done();
    }
  }
}
