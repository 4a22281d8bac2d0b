// Stand-in for the host IDE framework: the IDE's services to plug-ins (editors, dialogs, preferences, files).
package com.m7.wide;

import java.util.ArrayList;
import java.util.List;

public class WideEnv {
	private static WideEnv sEnv = new WideEnv();
	private List<Location> mOpened = new ArrayList<Location>();

	public static WideEnv getEnv() {
		return sEnv;
	}

	/** Opens an editor at the location; this stand-in records it and prints it. */
	public void openEditor(Location location) {
		mOpened.add(location);
		System.out.println("open " + location);
	}

	/** The locations opened so far. */
	public List<Location> getOpenedLocations() {
		return mOpened;
	}
}
