// Stand-in for the host IDE framework: the projects open in the IDE.
package com.m7.wide.project;

import java.util.ArrayList;
import java.util.List;

public class ProjectManager {
	private static ProjectManager sManager = new ProjectManager();
	private List<WebProject> mProjects = new ArrayList<WebProject>();

	public static ProjectManager getProjectManager() {
		return sManager;
	}

	public void addProject(WebProject project) {
		mProjects.add(0, project);
	}

	public WebProject getFirstProject() {
		return mProjects.isEmpty() ? null : mProjects.get(0);
	}
}
