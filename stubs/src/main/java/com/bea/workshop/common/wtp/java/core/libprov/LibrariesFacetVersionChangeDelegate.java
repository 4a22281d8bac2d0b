// Stand-in for the host IDE framework: changes a facet's libraries; a plain stand-in that only reports it.
package com.bea.workshop.common.wtp.java.core.libprov;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class LibrariesFacetVersionChangeDelegate {
	public LibrariesFacetVersionChangeDelegate() {
	}

	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
		System.out.println("libraries changed to facet version " + fv.getVersionString() + " for " + project.getName());
		monitor.done();
	}
}
