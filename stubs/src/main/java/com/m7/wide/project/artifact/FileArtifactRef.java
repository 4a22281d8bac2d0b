// Stand-in for the host IDE framework: a reference to a file.
package com.m7.wide.project.artifact;

import java.io.File;

import com.m7.wide.project.WebProject;

public class FileArtifactRef extends ArtifactRef {
	private File mFile;

	public FileArtifactRef(File file) {
		super(null, FileArtifact.TYPE_ID, null, file.getPath());
		mFile = file;
	}

	public File getFile() {
		return mFile;
	}

	/** The index resolves file references itself (by file), so this is the missing-file case. */
	public IArtifact createArtifact(IArtifact owner, WebProject project, boolean isInWebApp) {
		return new FileArtifact(mFile.getPath(), mFile, owner, true);
	}
}
