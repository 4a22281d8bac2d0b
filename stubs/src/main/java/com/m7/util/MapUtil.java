// Stand-in for the host IDE framework: map helpers.
package com.m7.util;

import java.util.Iterator;
import java.util.Map;

public class MapUtil {
	/** Copies into "into" the entries of "from" whose keys it lacks. */
	public static void putAllMissing(Map from, Map into) {
		for (Iterator it = from.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (!into.containsKey(e.getKey())) into.put(e.getKey(), e.getValue());
		}
	}
}
