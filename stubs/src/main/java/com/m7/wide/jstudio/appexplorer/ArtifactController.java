// Stand-in for the host IDE framework: the application explorer's access to the project's artifact index.
package com.m7.wide.jstudio.appexplorer;

import java.util.ArrayList;
import java.util.Collection;

import com.m7.wide.LogMgr;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;

/**
 * Answers what refers to an artifact and what it refers to, from the index of the artifact's
 * project. Each answer is a new list of LocatedReferences; it is empty for a null artifact, for
 * a project without an index (no collection ran yet) or when the index fails.
 */
public class ArtifactController {
	private static final ArtifactController sController = new ArtifactController();

	protected ArtifactController() {
	}

	public static ArtifactController getArtifactController() {
		return sController;
	}

	/** The artifacts that refer to the artifact, as LocatedReferences (where in their files). */
	public Collection getArtifactReferers(IArtifact artifact) {
		IArtifactRetriever retriever = getRetriever(artifact);
		if (retriever == null) return new ArrayList();
		try {
			Collection refs = retriever.getReferringArtifacts(artifact);
			return refs == null ? new ArrayList() : new ArrayList(refs);
		}
		catch (ArtifactException | RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("ArtifactController.getArtifactReferers", e);
			return new ArrayList();
		}
	}

	/** The artifacts the artifact refers to, as LocatedReferences (where in the artifact's file). */
	public Collection getArtifactReferences(IArtifact artifact) {
		IArtifactRetriever retriever = getRetriever(artifact);
		if (retriever == null) return new ArrayList();
		try {
			Collection refs = retriever.getArtifactReferences(artifact);
			return refs == null ? new ArrayList() : new ArrayList(refs);
		}
		catch (ArtifactException | RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("ArtifactController.getArtifactReferences", e);
			return new ArrayList();
		}
	}

	/** The artifacts the artifact owns (an action's local forwards, ...). */
	public Collection getDefinedArtifacts(IArtifact artifact) {
		IArtifactRetriever retriever = getRetriever(artifact);
		if (retriever == null) return new ArrayList();
		try {
			Collection defined = retriever.getDefinedArtifacts(artifact);
			return defined == null ? new ArrayList() : new ArrayList(defined);
		}
		catch (ArtifactException | RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("ArtifactController.getDefinedArtifacts", e);
			return new ArrayList();
		}
	}

	/** The index of the artifact's project; null when there is none. */
	public IArtifactRetriever getRetriever(IArtifact artifact) {
		if (artifact == null) return null;
		WebProject project = artifact.getProject();
		return project == null ? null : project.getArtifactRetriever();
	}
}
