// Stand-in for the host IDE framework: records what the collection of one file finds into the artifact index.
package com.m7.wide.project.artifact.collectors.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.m7.wide.project.ArtifactStore;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.FileArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.TypeArtifactRef;
import com.m7.wide.webapp.WebApp;

public class DocArtifactCollectionHelper {
	private ArtifactStore mStore;
	private WebApp mWebApp;
	private IFileArtifact mFile;
	private IArtifact mRealOwner;
	private List<File> mValidateFiles = new ArrayList<File>();

	public DocArtifactCollectionHelper(ArtifactStore store, WebApp webApp, IFileArtifact file) {
		mStore = store;
		mWebApp = webApp;
		mFile = file;
	}

	public WebApp getWebApp() { return mWebApp; }
	public WebProject getProject() { return mStore.getProject(); }
	public IFileArtifact getArtifactFileBeignCollected() { return mFile; }
	public ArtifactStore getFileArtifactMgr() { return mStore; }

	public void addDefinedArtifact(IArtifact artifact) {
		mStore.define(artifact);
	}

	/** The artifact that stands for what this file defines, rather than the file. */
	public void setRealArtifactOwner(IArtifact owner) {
		mRealOwner = owner;
	}

	public IArtifact getRealArtifactOwner() {
		return mRealOwner;
	}

	public void addReferencedArtifact(IArtifact src, ArtifactRef ref, boolean validate, int offset, int length, byte kind) {
		mStore.addReference(src, ref, new ArtifactRefLocation(offset, length, kind, validate));
	}

	/** A reference from the file to a Java type. */
	public void addTypeReference(String className, int offset, int length) {
		addReferencedArtifact(mFile, new TypeArtifactRef(mStore.getProjectArtifact(), className), false, offset, length, (byte) 0x10);
	}

	public void addReferencedFile(File file, boolean validate, int offset, int length, byte kind) {
		addReferencedArtifact(mFile, new FileArtifactRef(file), validate, offset, length, kind);
	}

	/** The artifact must be collected again when the file changes. */
	public void addDependsOnFile(IArtifact artifact, File file, boolean validate, int kind) {
		mStore.addDependency(artifact, file);
	}

	/** The file must be validated after this collection. */
	public void addValidateFile(File file) {
		if (!mValidateFiles.contains(file)) mValidateFiles.add(file);
	}

	public List<File> getValidateFiles() {
		return mValidateFiles;
	}

	public Collection getDefinedChilds(IArtifact owner, String typeId) {
		List<IArtifact> list = new ArrayList<IArtifact>();
		for (Object o : mStore.getDefinedArtifacts(owner)) if (typeId.equals(((IArtifact) o).getTypeID())) list.add((IArtifact) o);
		return list;
	}

	public void updateCollectionDate(File file) {
		mStore.setCollected(file);
	}
}
