// Stand-in for the host IDE framework: an artifact type's label, id and icon.
package com.m7.wide.project.artifact;

import java.net.URL;

public class ArtifactDefinition {
	private String mLabel;
	private String mTypeId;
	private URL mIcon;

	public ArtifactDefinition(String label, String typeId, URL icon) {
		mLabel = label;
		mTypeId = typeId;
		mIcon = icon;
	}

	public String getLabel() { return mLabel; }
	public String getTypeId() { return mTypeId; }
	public URL getIcon() { return mIcon; }
}
