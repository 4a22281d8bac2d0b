// Stand-in for the host IDE framework: a located reference whose places lie in another artifact's file.
package com.m7.wide.project.artifact;

import java.util.List;

public class LocatedReferenceWithArtifact extends LocatedReference {
	private Object mLocationArtifact;

	public LocatedReferenceWithArtifact(IArtifact artifact, Object locationArtifact, List locations) {
		super(artifact, locations);
		mLocationArtifact = locationArtifact;
	}

	public Object getLocationArtifact() {
		return mLocationArtifact;
	}
}
