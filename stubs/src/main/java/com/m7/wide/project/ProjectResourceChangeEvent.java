// Stand-in for the host IDE framework: a changed file or Java type of a project.
package com.m7.wide.project;

import java.io.File;

import com.m7.wide.LocatedType;

public class ProjectResourceChangeEvent {
	public static final int CHANGED = 0, ADDED = 1, REMOVED = 2;

	private WebProject mProject;
	private File mFile;
	private LocatedType mType;
	private int mChangeKind;

	public ProjectResourceChangeEvent(WebProject project, File file, LocatedType type, int changeKind) {
		mProject = project;
		mFile = file;
		mType = type;
		mChangeKind = changeKind;
	}

	public WebProject getProject() { return mProject; }
	public boolean isFileChange() { return mFile != null; }
	public boolean isTypeChange() { return mType != null; }
	public int getChangeKind() { return mChangeKind; }
	public File getFile() { return mFile; }
	public LocatedType getType() { return mType; }
}
