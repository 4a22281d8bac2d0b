// Stand-in for the host IDE framework: object and class-name helpers.
package com.m7.util;

public class ObjectUtil {
	public static boolean equalObjects(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** "a.b.C" gives "a.b". */
	public static String getPackageName(String className) {
		int dot = className.lastIndexOf('.');
		return dot < 0 ? "" : className.substring(0, dot);
	}

	/** "a.b.C" gives "C". */
	public static String getClassName(String className) {
		if (className == null) return null;
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
