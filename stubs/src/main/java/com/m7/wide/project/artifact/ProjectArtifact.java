// Stand-in for the host IDE framework: the artifact of a project, owner of its web apps and Java types.
package com.m7.wide.project.artifact;

import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

public class ProjectArtifact extends Artifact {
	public static final String TYPE_ID = "project";
	private static final ArtifactDefinition DEF = new ArtifactDefinition("Project", TYPE_ID, null);

	public ProjectArtifact(WebProject project) {
		super(project.getName(), false, null, project.getProjectFolder(), project, true);
	}

	public ArtifactDefinition getArtifactDefinition() { return DEF; }

	public ArtifactRef getRef() { return null; }

	public WebApp getWebApp() {
		return getProject().getWebApp(0);
	}
}
