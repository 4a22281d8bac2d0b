// Stand-in for the host IDE framework: an action of the artifact view's menus.
package com.m7.wide.project.artifact.action;

import com.m7.wide.project.artifact.ArtifactItem;

public abstract class ArtifactAction {
	private String mId;
	private String mName;
	private boolean mEnabled = true;

	public ArtifactAction(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() { return mId; }
	public String getName() { return mName; }
	public boolean isEnabled() { return mEnabled; }
	public void setEnabled(boolean enabled) { mEnabled = enabled; }

	/** Sets whether the action can run for the selected items. */
	public abstract void computeState(ArtifactItem[] items);

	public abstract void run(ArtifactItem[] items);
}
