// Stand-in for the host IDE framework: hears of the artifact index's collections.
package com.m7.wide.project;

import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.ProjectArtifact;

public interface ArtifactCollectionListener {
	void collectionStarted(WebProject project);
	void collectionDone(WebProject project, boolean globalWebVarsChange);
	void artifactRemoved(WebProject project, IArtifact artifact);
	void artifactAdded(WebProject project, IArtifact artifact);
	void artifactChanged(WebProject project, IArtifact artifact);
	void projectRebuilt(ProjectArtifact projectArtifact);
	void projectStartRebuilt(WebProject project);
	void preFullBuild();
}
