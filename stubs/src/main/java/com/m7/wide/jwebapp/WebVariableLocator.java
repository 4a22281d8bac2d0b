// Stand-in for the host IDE framework: finds where a web variable is set, for a marker of it.
package com.m7.wide.jwebapp;

import com.m7.wide.Location;
import com.m7.wide.Marker;

public interface WebVariableLocator {
	Location locate(Marker marker);
}
