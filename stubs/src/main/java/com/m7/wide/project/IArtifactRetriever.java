// Stand-in for the host IDE framework: queries of a project's artifact index.
package com.m7.wide.project;

import java.io.File;
import java.util.Collection;

import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.project.artifact.ProjectArtifact;
import com.m7.wide.project.artifact.WebAppArtifact;
import com.m7.wide.webapp.WebApp;

public interface IArtifactRetriever {
	IFileArtifact getFileArtifact(File file) throws ArtifactException;
	IFileArtifact ensureFileArtifact(File file) throws ArtifactException;
	/** What the artifact refers to, with the places in its file. */
	Collection<LocatedReference> getArtifactReferences(IArtifact artifact) throws ArtifactException;
	/** Who refers to the artifact, with the places in their files. */
	Collection<LocatedReference> getReferringArtifacts(IArtifact artifact) throws ArtifactException;
	WebAppArtifact getWebAppArtifact(WebApp webApp);
	IArtifact findArtifact(IArtifact owner, String typeId, String name) throws ArtifactException;
	Collection findArtifactsByType(String typeId) throws ArtifactException;
	Collection findArtifactsByTypes(Collection<String> typeIds) throws ArtifactException;
	Collection getDefinedArtifacts(IArtifact owner) throws ArtifactException;
	ProjectArtifact getProjectArtifact();
	/** The ids of the files an artifact must be collected again for. */
	Collection<Integer> getArtifactDependencies(int uniqueId) throws ArtifactException;
	IArtifact loadArtifact(Integer uniqueId) throws ArtifactException;
}
