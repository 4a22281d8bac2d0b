// Stand-in for the host IDE framework: what an element's collectArtifacts records into the artifact index.
package com.m7.wide.project.artifact.collectors;

import java.io.File;
import java.util.Collection;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.ProjectArtifact;

public interface IArtifactCollectionMgr {
	/** A value a collector hands to the elements it collects (e.g. the current module). */
	Object getContextProperty(String name);

	void addDefinedArtifact(IArtifact artifact);

	/** A reference from src, at the element's attribute (the whole start tag when attr is null). */
	void addReferencedArtifact(IArtifact src, ArtifactRef ref, boolean validate, DocumentElement elem, String attr, byte kind);

	void addReferencedFile(IArtifact src, File file, boolean validate, DocumentElement elem, String attr, byte kind);

	void addTypeReference(IArtifact src, String className, DocumentElement elem, String attr, boolean validate);

	/** The artifacts of the type defined so far under owner in this collection. */
	Collection getDefinedChilds(IArtifact owner, String typeId);

	IFileArtifact getArtifactFileBeignCollected();

	ProjectArtifact getProjectArtifact();
}
