// Stand-in for the host IDE framework: the base of artifacts.
package com.m7.wide.project.artifact;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import com.m7.util.FileUtil;
import com.m7.util.ObjectUtil;
import com.m7.wide.Location;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

public abstract class Artifact implements IArtifact, Serializable {
	private String mName;
	private boolean mMissing;
	private IArtifact mOwner;
	private File mDefinitionFile;
	private transient WebProject mProject;
	private boolean mLogical;
	private int mUniqueId;

	public Artifact() {
	}

	/** logical: the artifact stands for a concept (a module), not for a place in its file. */
	public Artifact(String name, boolean missing, IArtifact owner, File definitionFile, WebProject project, boolean logical) {
		mName = name;
		mMissing = missing;
		mOwner = owner;
		mDefinitionFile = definitionFile;
		mProject = project;
		mLogical = logical;
	}

	public abstract ArtifactDefinition getArtifactDefinition();

	public abstract ArtifactRef getRef();

	public String getTypeID() {
		return getArtifactDefinition().getTypeId();
	}

	public String getName() { return mName; }
	public String getDisplayName() { return mName; }
	public IArtifact getOwner() { return mOwner; }

	public IArtifact getRoot() {
		return mOwner == null ? this : mOwner.getRoot();
	}

	public File getDefinitionFile() { return mDefinitionFile; }

	public URL getOwnerFileFullPathUrl() {
		return FileUtil.getFileUrl(mDefinitionFile);
	}

	public boolean isMissing() { return mMissing; }
	public void setMissing(boolean missing) { mMissing = missing; }
	public boolean isLogical() { return mLogical; }

	public WebProject getProject() {
		if (mProject == null && mOwner != null) mProject = mOwner.getProject();
		return mProject;
	}

	public WebApp getWebApp() {
		return getRoot() == this ? getProject().getWebApp(0) : getRoot().getWebApp();
	}

	public boolean equalArtifact(IArtifact other) {
		if (other == this) return true;
		if (other == null || !ObjectUtil.equalObjects(getTypeID(), other.getTypeID())
			|| !ObjectUtil.equalObjects(getName(), other.getName())) return false;
		if (getOwner() == null || other.getOwner() == null) return getOwner() == other.getOwner();
		return getOwner().equalArtifact(other.getOwner());
	}

	public PersistableRef getPersistableRef() {
		return mUniqueId == 0 ? null : () -> mUniqueId;
	}

	public void setUniqueId(int id) {
		mUniqueId = id;
	}

	public Location getLocation() {
		return mDefinitionFile == null ? null : new Location(FileUtil.getFileUrl(mDefinitionFile), 0, 0);
	}

	public Collection getDisplayReferences() {
		try {
			IArtifactRetriever retriever = getProject() == null ? null : getProject().getArtifactRetriever();
			return retriever == null ? Collections.EMPTY_LIST : retriever.getArtifactReferences(this);
		}
		catch (ArtifactException e) {
			return Collections.EMPTY_LIST;
		}
	}

	public String toString() {
		return getTypeID() + " " + getDisplayName();
	}
}
