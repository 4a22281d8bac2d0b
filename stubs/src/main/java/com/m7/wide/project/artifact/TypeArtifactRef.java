// Stand-in for the host IDE framework: a reference to a Java type by its name.
package com.m7.wide.project.artifact;

import com.m7.wide.project.WebProject;

public class TypeArtifactRef extends ArtifactRef {
	public TypeArtifactRef(IArtifact projectArtifact, String className) {
		super(projectArtifact, TypeArtifact.TYPE_ID, null, className);
	}

	public IArtifact createArtifact(IArtifact owner, WebProject project, boolean isInWebApp) {
		return new TypeArtifact(getName(), null, owner, true);
	}
}
