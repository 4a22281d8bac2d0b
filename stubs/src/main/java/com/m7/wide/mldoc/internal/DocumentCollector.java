// Stand-in for the host IDE framework: runs the elements' own collectArtifacts over a document.
package com.m7.wide.mldoc.internal;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.project.artifact.collectors.ArtifactCollectionMgr;

public class DocumentCollector {
	/** Collects one element (with its children) again. */
	public static void collectArtifacts(ArtifactCollectionMgr mgr, Document doc, DocumentElement elem, boolean reanalyse) {
		ElementIterator it = new ElementIterator(doc, elem);
		while (it.hasNext()) it.nextElement().collectArtifacts(mgr);
	}

	/** Collects every element of the document; checkDate skips a file already collected since it changed (not kept here). */
	public static boolean collectArtifacts(ArtifactCollectionMgr mgr, Document doc, boolean checkDate) {
		ElementIterator it = new ElementIterator(doc);
		while (it.hasNext()) it.nextElement().collectArtifacts(mgr);
		return true;
	}
}
