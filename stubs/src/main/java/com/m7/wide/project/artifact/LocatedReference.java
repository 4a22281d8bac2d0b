// Stand-in for the host IDE framework: an artifact at the other end of a reference, and where the reference stands.
package com.m7.wide.project.artifact;

import java.util.ArrayList;
import java.util.List;

public class LocatedReference {
	private IArtifact mArtifact;
	private List<ArtifactRefLocation> mLocations;

	public LocatedReference(IArtifact artifact, List<ArtifactRefLocation> locations) {
		mArtifact = artifact;
		mLocations = locations != null ? locations : new ArrayList<ArtifactRefLocation>();
	}

	public IArtifact getArtifact() { return mArtifact; }
	public List<ArtifactRefLocation> getLocations() { return mLocations; }

	public String toString() {
		return mArtifact + " " + mLocations;
	}
}
