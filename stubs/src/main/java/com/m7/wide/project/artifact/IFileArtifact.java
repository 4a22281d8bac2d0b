// Stand-in for the host IDE framework: the artifact of a file.
package com.m7.wide.project.artifact;

import java.net.URL;

public interface IFileArtifact extends IArtifact {
	URL getFullPathUrl();
}
