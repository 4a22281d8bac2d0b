// Stand-in for the host IDE framework: string helpers.
package com.m7.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	/** Splits str at sep; null for a null or empty string. Empty items are dropped when trimming. */
	public static List<String> strToList(String str, char sep, boolean trim) {
		if (str == null || str.length() == 0) return null;
		List<String> list = new ArrayList<String>();
		int start = 0;
		while (start <= str.length()) {
			int end = str.indexOf(sep, start);
			if (end < 0) end = str.length();
			String item = str.substring(start, end);
			if (trim) item = item.trim();
			if (!trim || item.length() > 0) list.add(item);
			start = end + 1;
		}
		return list;
	}

	public static String listToStr(List list, char sep) {
		if (list == null || list.isEmpty()) return null;
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			if (sb.length() > 0) sb.append(sep);
			sb.append(o);
		}
		return sb.toString();
	}

	public static String strReplaceAll(String str, String find, String replace) {
		return str == null ? null : str.replace(find, replace);
	}

	public static String truncate(String str, int max) {
		if (str == null || str.length() <= max) return str;
		return str.substring(0, Math.max(0, max - 3)) + "...";
	}

	public static String initUpper(String str) {
		if (str == null || str.length() == 0) return str;
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/** Whether two values are the same text (both null counts as the same). */
	public static boolean compareAsStrings(Object a, Object b) {
		return a == null ? b == null : b != null && a.toString().equals(b.toString());
	}
}
