// Stand-in for the host IDE framework: the artifact of a web app, owner of its files and framework artifacts.
package com.m7.wide.project.artifact;

import com.m7.wide.webapp.WebApp;

public class WebAppArtifact extends Artifact {
	public static final String TYPE_ID = "web-app";
	private static final ArtifactDefinition DEF = new ArtifactDefinition("Web app", TYPE_ID, null);
	private transient WebApp mWebApp;

	public WebAppArtifact(WebApp webApp, ProjectArtifact owner) {
		super(webApp.getContentRoot().getName(), false, owner, webApp.getContentRoot(), webApp.getProject(), true);
		mWebApp = webApp;
	}

	public ArtifactDefinition getArtifactDefinition() { return DEF; }

	public ArtifactRef getRef() { return null; }

	public IArtifact getRoot() { return this; }

	public WebApp getWebApp() { return mWebApp; }
}
