// Stand-in for the host IDE framework: a web variable set by Java code or declared by a config file.
package com.m7.wide.jwebapp.project.artifact;

import java.util.HashMap;
import java.util.Map;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.WebVariableArtifact;

public class JavaWebVarArtifact extends WebVariableArtifact {
	private static final Map<String, ArtifactDefinition> DEFS = new HashMap<String, ArtifactDefinition>();

	public JavaWebVarArtifact(String name, IArtifact owner, WebProject project, String varKind, String varType) {
		super(name, owner, project, varKind, varType);
	}

	/** Set in a method of a Java type (the location is added by the collector). */
	public JavaWebVarArtifact(String name, IArtifact owner, WebProject project, String varKind, String varType,
		String typeOrFileName, String methodName) {
		super(name, owner, project, varKind, varType);
	}

	public synchronized ArtifactDefinition getArtifactDefinition() {
		return DEFS.computeIfAbsent(getVarKind(), kind -> new ArtifactDefinition(
			kind.equals("app-var") ? "Application variable" : kind.equals("session-var") ? "Session variable"
				: kind.equals("request-var") ? "Request variable" : "Page variable", kind, null));
	}

	public ArtifactRef getRef() {
		return null;
	}
}
