// Stand-in for the host IDE framework: a thing of a project that the artifact index knows (file, type, action, ...).
package com.m7.wide.project.artifact;

import java.io.File;
import java.net.URL;
import java.util.Collection;

import com.m7.wide.Location;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

public interface IArtifact {
	String getTypeID();
	String getName();
	String getDisplayName();
	IArtifact getOwner();
	/** The web app's artifact for things of a web app, the project's for Java types. */
	IArtifact getRoot();
	File getDefinitionFile();
	URL getOwnerFileFullPathUrl();
	boolean isMissing();
	/** Same type, name and owner. */
	boolean equalArtifact(IArtifact other);
	PersistableRef getPersistableRef();
	WebApp getWebApp();
	WebProject getProject();
	ArtifactDefinition getArtifactDefinition();
	ArtifactRef getRef();
	Location getLocation();
	/** The references shown for the artifact: what it refers to. */
	Collection getDisplayReferences();

	/** The id under which the index keeps an artifact. */
	interface PersistableRef {
		int getUniqueId();
	}
}
