// Stand-in for the host IDE framework: installs a facet's libraries; a plain stand-in that only reports it.
package com.bea.workshop.common.wtp.java.core.libprov;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class LibrariesFacetInstallDelegate {
	public LibrariesFacetInstallDelegate() {
	}

	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
		System.out.println("libraries of facet version " + fv.getVersionString() + " for " + project.getName());
		monitor.done();
	}
}
