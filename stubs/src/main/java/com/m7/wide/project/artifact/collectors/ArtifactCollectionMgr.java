// Stand-in for the host IDE framework: collects elements' artifacts for a file's collection, with context values.
package com.m7.wide.project.artifact.collectors;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.ProjectArtifact;
import com.m7.wide.project.artifact.TypeArtifactRef;
import com.m7.wide.project.artifact.collectors.helper.DocArtifactCollectionHelper;

public class ArtifactCollectionMgr implements IArtifactCollectionMgr {
	private DocArtifactCollectionHelper mHelper;
	private Map<String, Object> mContext = new HashMap<String, Object>();

	public ArtifactCollectionMgr(DocArtifactCollectionHelper helper) {
		mHelper = helper;
	}

	public DocArtifactCollectionHelper getHelper() {
		return mHelper;
	}

	public void setContextProperty(String name, Object value) {
		mContext.put(name, value);
	}

	public Object getContextProperty(String name) {
		return mContext.get(name);
	}

	public void addDefinedArtifact(IArtifact artifact) {
		mHelper.addDefinedArtifact(artifact);
	}

	public void addReferencedArtifact(IArtifact src, ArtifactRef ref, boolean validate, DocumentElement elem, String attr, byte kind) {
		Range r = getSrcRange(elem, attr);
		mHelper.addReferencedArtifact(src, ref, validate, r.mOffset, r.mLength, kind);
	}

	public void addReferencedFile(IArtifact src, File file, boolean validate, DocumentElement elem, String attr, byte kind) {
		Range r = getSrcRange(elem, attr);
		mHelper.addReferencedArtifact(src, new com.m7.wide.project.artifact.FileArtifactRef(file), validate, r.mOffset, r.mLength, kind);
	}

	public void addTypeReference(IArtifact src, String className, DocumentElement elem, String attr, boolean validate) {
		addReferencedArtifact(src, new TypeArtifactRef(getProjectArtifact(), className), validate, elem, attr, (byte) 0x10);
	}

	public Collection getDefinedChilds(IArtifact owner, String typeId) {
		return mHelper.getDefinedChilds(owner, typeId);
	}

	public IFileArtifact getArtifactFileBeignCollected() {
		return mHelper.getArtifactFileBeignCollected();
	}

	public ProjectArtifact getProjectArtifact() {
		return mHelper.getFileArtifactMgr().getProjectArtifact();
	}

	/** Marks the file as collected now. */
	public void updateCollectionDate(File file) {
		mHelper.updateCollectionDate(file);
	}

	/** Where an attribute's value stands, or the element's start tag. */
	public static Range getSrcRange(DocumentElement elem, String attr) {
		if (attr != null && elem instanceof TagElem && elem.getAttributeValue(attr) != null)
			return ((TagElem) elem).getAttributeRange(attr);
		return new Range(elem.getModelOffset(), elem.getModelLength());
	}
}
