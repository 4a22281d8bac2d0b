// Stand-in for the host IDE framework: collection helpers.
package com.m7.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtil {
	/** A sorted copy, by natural order, or by string value for elements that are not comparable. */
	public static List sort(Collection c) {
		List list = new ArrayList(c);
		Collections.sort(list, (a, b) -> (a instanceof Comparable && a.getClass().isInstance(b))
			? ((Comparable) a).compareTo(b) : String.valueOf(a).compareTo(String.valueOf(b)));
		return list;
	}
}
