// Stand-in for the host IDE framework: an artifact defined by a tag of a document.
package com.m7.wide.project.artifact;

import java.io.File;

import com.m7.util.FileUtil;
import com.m7.wide.Location;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.project.WebProject;

public abstract class ElementArtifact extends Artifact {
	private int mOffset;
	private int mLength;

	public ElementArtifact() {
	}

	public ElementArtifact(String name, boolean missing, IArtifact owner, File definitionFile, WebProject project) {
		super(name, missing, owner, definitionFile, project, false);
	}

	/** Where the defining tag stands in the definition file. */
	public void setLocation(int offset, int length) {
		mOffset = offset;
		mLength = length;
	}

	public Location getLocation() {
		File f = getDefinitionFile();
		return f == null ? null : new Location(FileUtil.getFileUrl(f), mOffset, mLength);
	}

	/** The defining element in a (maybe edited) document; with sameContent only if it still says the same. */
	public DocumentElement locate(Document document, boolean sameContent) {
		return null;
	}
}
