// Stand-in for the host IDE framework: the artifact of a file of a web app (named by its web path).
package com.m7.wide.project.artifact;

import java.io.File;
import java.net.URL;

import com.m7.util.FileUtil;

public class FileArtifact extends Artifact implements IFileArtifact {
	public static final String TYPE_ID = "file";
	private static final ArtifactDefinition DEF = new ArtifactDefinition("File", TYPE_ID, null);

	public FileArtifact(String name, File file, IArtifact owner, boolean missing) {
		super(name, missing, owner, file, owner.getProject(), false);
	}

	public ArtifactDefinition getArtifactDefinition() { return DEF; }

	public ArtifactRef getRef() {
		return new FileArtifactRef(getDefinitionFile());
	}

	public URL getFullPathUrl() {
		return FileUtil.getFileUrl(getDefinitionFile());
	}
}
