// Stand-in for the host IDE framework: the artifact of a Java type of the project.
package com.m7.wide.project.artifact;

import java.io.File;

public class TypeArtifact extends Artifact {
	public static final String TYPE_ID = "object-type";
	private static final ArtifactDefinition DEF = new ArtifactDefinition("Java type", TYPE_ID, null);

	public TypeArtifact(String className, File location, IArtifact projectArtifact, boolean missing) {
		super(className, missing, projectArtifact, location, projectArtifact.getProject(), false);
	}

	public ArtifactDefinition getArtifactDefinition() { return DEF; }

	public ArtifactRef getRef() {
		return new TypeArtifactRef(getOwner(), getName());
	}
}
