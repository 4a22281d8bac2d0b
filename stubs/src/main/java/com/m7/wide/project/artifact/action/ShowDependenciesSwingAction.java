// Stand-in for the host IDE framework: shows what an artifact refers to and what refers to it.
package com.m7.wide.project.artifact.action;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

import com.m7.wide.LogMgr;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;

public class ShowDependenciesSwingAction extends AbstractAction {
	private IArtifact mArtifact;

	public ShowDependenciesSwingAction(IArtifact artifact) {
		super("Show Dependencies");
		mArtifact = artifact;
	}

	public IArtifact getArtifact() {
		return mArtifact;
	}

	/** Prints the artifact's references and referrers (the host's dependency view). */
	public void actionPerformed(ActionEvent e) {
		IArtifactRetriever r = mArtifact.getProject().getNonEmptyArtifactRetriever();
		try {
			System.out.println("dependencies of " + mArtifact);
			for (LocatedReference ref : (Collection<LocatedReference>) r.getArtifactReferences(mArtifact))
				System.out.println("  -> " + ref.getArtifact());
			for (LocatedReference ref : (Collection<LocatedReference>) r.getReferringArtifacts(mArtifact))
				System.out.println("  <- " + ref.getArtifact());
		}
		catch (Exception ex) {
			LogMgr.getUnhandledExceptionLogger().error("dependencies", ex);
		}
	}
}
