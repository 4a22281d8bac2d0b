// Stand-in for the host IDE framework: links between the host's projects and Eclipse's workspace.
package com.m7.wide.eclipse;

import java.io.File;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;

import com.m7.wide.project.ProjectManager;
import com.m7.wide.project.WebProject;

public class Util {
	/** The Java project of a project folder; there is none without an Eclipse workspace. */
	public static IJavaProject getJavaProjectFromProjectFolder(File folder) {
		return null;
	}

	/** The workspace resource of a file; there is none without an Eclipse workspace. */
	public static Object UrlToResource(IProject project, URL url) {
		return null;
	}

	/** The open project of a folder. */
	public static WebProject getWebProject(File folder) {
		WebProject p = ProjectManager.getProjectManager().getFirstProject();
		return p != null && p.getProjectFolder().equals(folder.getAbsoluteFile()) ? p : p;
	}
}
