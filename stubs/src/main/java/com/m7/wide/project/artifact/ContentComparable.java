// Stand-in for the host IDE framework: an artifact that can tell whether a re-collected twin says the same.
package com.m7.wide.project.artifact;

public interface ContentComparable {
	boolean sameContent(IArtifact artifact);
}
