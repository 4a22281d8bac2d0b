// Stand-in for the host IDE framework: a variable that code puts in a web scope (app, session, request, page).
package com.m7.wide.project.artifact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import com.m7.util.FileUtil;
import com.m7.util.ObjectUtil;
import com.m7.wide.Marker;
import com.m7.wide.project.WebProject;

public abstract class WebVariableArtifact extends Artifact {
	private String mVarKind;
	private String mVarType;
	private Collection<DefinitionLocation> mLocations = new ArrayList<DefinitionLocation>();

	/** Where a variable is set: a method of a type, or a place in a file. */
	public static class DefinitionLocation {
		public String mTypeOrFileName;
		public String mMethodName;
		public String mPath;
		public int mOffset;
		public int mLength;

		public String toString() {
			return mMethodName != null ? mTypeOrFileName + "." + mMethodName : mTypeOrFileName;
		}
	}

	/** varKind: "app-var", "session-var", "request-var" or "page-var". */
	public WebVariableArtifact(String name, IArtifact owner, WebProject project, String varKind, String varType) {
		super(name, false, owner, owner == null ? null : owner.getDefinitionFile(), project, false);
		mVarKind = varKind;
		mVarType = varType;
	}

	public String getTypeID() { return mVarKind; }
	public String getVarKind() { return mVarKind; }
	public String getVarType() { return mVarType; }

	public Collection<DefinitionLocation> getLocations() {
		return mLocations;
	}

	/** Set in a method of a Java type. */
	public void addLocation(String type, String method) {
		for (DefinitionLocation l : mLocations)
			if (ObjectUtil.equalObjects(l.mTypeOrFileName, type) && ObjectUtil.equalObjects(l.mMethodName, method)) return;
		DefinitionLocation loc = new DefinitionLocation();
		loc.mTypeOrFileName = type;
		loc.mMethodName = method;
		mLocations.add(loc);
	}

	/** Declared at a place of a file (a tag of a config file). */
	public void addLocation(File file, WebProject project, String path, int offset, int length) {
		DefinitionLocation loc = new DefinitionLocation();
		loc.mTypeOrFileName = file == null ? null : file.getPath();
		loc.mPath = path;
		loc.mOffset = offset;
		loc.mLength = length;
		mLocations.add(loc);
	}

	/** A marker at the location: a Java method, or a file place. */
	public Marker getMarker(DefinitionLocation loc, Object appType) {
		if (loc.mMethodName != null || loc.mPath == null) {
			Marker m = new Marker("java", getWebApp());
			m.setAttributeValue("java.class", loc.mTypeOrFileName);
			m.setAttributeValue("java.method", loc.mMethodName);
			m.setAttributeValue("java.web.var.scope", mVarKind);
			m.setAttributeValue("java.web.var.scope.name", getName());
			return m;
		}
		Marker m = new Marker("url", getWebApp());
		m.setAttributeValue("location.url", FileUtil.getFileUrl(new File(loc.mTypeOrFileName)).toExternalForm());
		m.setAttributeValue("location.offset", String.valueOf(loc.mOffset));
		m.setAttributeValue("location.length", String.valueOf(loc.mLength));
		return m;
	}

	public boolean equalArtifact(IArtifact other) {
		return super.equalArtifact(other) && other instanceof WebVariableArtifact
			&& ObjectUtil.equalObjects(mVarType, ((WebVariableArtifact) other).mVarType);
	}
}
