// Stand-in for the host IDE framework: an action of the document editors (menus, tool bars).
package com.m7.wide.doceditor;

public abstract class EditorAction {
	private String mId;
	private String mName;
	private boolean mEnabled = true;

	public EditorAction(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() { return mId; }
	public String getName() { return mName; }
	public boolean isEnabled() { return mEnabled; }
	public void setEnabled(boolean enabled) { mEnabled = enabled; }

	/** Sets whether the action can run for the pane. */
	public abstract void computeState(EditorPane pane);

	public abstract void run(EditorPane pane);
}
