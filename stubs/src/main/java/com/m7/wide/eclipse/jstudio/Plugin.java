// Stand-in for the host IDE framework: the IDE's Eclipse plug-in; there is no workbench outside Eclipse.
package com.m7.wide.eclipse.jstudio;

import org.eclipse.ui.IWorkbench;

public class Plugin {
	private static Plugin sDefault = new Plugin();

	public static Plugin getDefault() {
		return sDefault;
	}

	/** The workbench; null when not running inside Eclipse. */
	public IWorkbench getWorkbench() {
		return null;
	}
}
