// Stand-in for the JGo diagram library: the listener a view tells about clicks and selection.
package com.nwoods.jgo;

import java.util.EventListener;

public interface JGoViewListener extends EventListener {
	void viewChanged(JGoViewEvent event);
}
