// Stand-in for the host IDE framework: bean property helpers.
package com.m7.util;

public class BeanUtil {
	/** A label for a property name: "firstName" gives "First Name". */
	public static String getBeanPropDisplayName(String name) {
		if (name == null || name.length() == 0) return name;
		StringBuilder sb = new StringBuilder().append(Character.toUpperCase(name.charAt(0)));
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1))) sb.append(' ');
			sb.append(c);
		}
		return sb.toString();
	}
}
