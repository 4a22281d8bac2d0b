// Stand-in for the host IDE framework: a reference to an artifact by type, owner and name, resolved by the index.
package com.m7.wide.project.artifact;

import com.m7.wide.project.WebProject;

public abstract class ArtifactRef {
	private IArtifact mRoot;
	private String mTypeId;
	private ArtifactRef mOwnerRef;
	private String mName;

	/** ownerRef null: the artifact belongs to root itself. */
	public ArtifactRef(IArtifact root, String typeId, ArtifactRef ownerRef, String name) {
		mRoot = root;
		mTypeId = typeId;
		mOwnerRef = ownerRef;
		mName = name;
	}

	/** Makes the artifact this ref names (not yet in the index) under its resolved owner. */
	public abstract IArtifact createArtifact(IArtifact owner, WebProject project, boolean isInWebApp);

	public IArtifact getRoot() { return mRoot; }
	public String getTypeId() { return mTypeId; }
	public ArtifactRef getOwnerRef() { return mOwnerRef; }
	public String getName() { return mName; }
	public void setName(String name) { mName = name; }

	public String toString() {
		return (mOwnerRef == null ? "" : mOwnerRef + "/") + mTypeId + ":" + mName;
	}
}
