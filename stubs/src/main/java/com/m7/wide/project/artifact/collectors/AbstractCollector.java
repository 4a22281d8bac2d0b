// Stand-in for the host IDE framework: a plug-in's collector of artifacts from files and Java types.
package com.m7.wide.project.artifact.collectors;

import java.io.File;

import com.m7.wide.LocatedType;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.collectors.helper.DocArtifactCollectionHelper;
import com.m7.wide.project.artifact.collectors.helper.TypeCollectionHelper;
import com.m7.wide.webapp.WebApp;

public abstract class AbstractCollector {
	/** Collects a whole file; false when it could not. */
	public boolean collectArtifacts(DocArtifactCollectionHelper helper, File file, ElementIterator it, boolean referencesOnly) {
		return true;
	}

	/** Collects one element of a document again. */
	public void collectArtifacts(DocArtifactCollectionHelper helper, DocumentElement element, boolean reanalyse) {
	}

	public boolean fileNeedsCollectionOrValidation(File file, WebApp webApp) {
		return false;
	}

	public boolean typeNeedsCollection(LocatedType type, WebApp webApp) {
		return false;
	}

	public void collectFromType(TypeCollectionHelper helper, LocatedType type) {
	}

	/** Records a reference from src to a message key of a bundle of this collector's plug-in. */
	public void addResourceRef(IArtifact src, IArtifactCollectionMgr mgr, DocumentElement elem, String attr, String bundleBaseName, String key) {
	}
}
