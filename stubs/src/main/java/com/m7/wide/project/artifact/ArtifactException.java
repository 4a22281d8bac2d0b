// Stand-in for the host IDE framework: the artifact index failed.
package com.m7.wide.project.artifact;

public class ArtifactException extends Exception {
	public ArtifactException(String message) {
		super(message);
	}

	public ArtifactException(String message, Throwable cause) {
		super(message, cause);
	}
}
