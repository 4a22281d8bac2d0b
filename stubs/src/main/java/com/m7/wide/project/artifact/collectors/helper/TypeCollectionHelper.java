// Stand-in for the host IDE framework: records what the collection of one Java type finds.
package com.m7.wide.project.artifact.collectors.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.m7.wide.project.ArtifactStore;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;

public class TypeCollectionHelper {
	private ArtifactStore mStore;
	private IArtifact mType;
	private List<IArtifact> mDefined = new ArrayList<IArtifact>();

	public TypeCollectionHelper(ArtifactStore store, IArtifact typeArtifact) {
		mStore = store;
		mType = typeArtifact;
	}

	public WebProject getProject() {
		return mStore.getProject();
	}

	public IArtifact getCollectedTypeArtifact() throws ArtifactException {
		return mType;
	}

	public void addDefinedArtifact(IArtifact artifact) {
		mDefined.add(mStore.define(artifact));
	}

	/** What this type's collection defined so far. */
	public Collection getDefinedArtifacts() {
		return mDefined;
	}
}
