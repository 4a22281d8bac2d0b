// Stand-in for the host IDE framework: the host's own message bundle.
package com.m7.wide.jstudio.resources;

public class ResourceKeys {
	public static String baseName() {
		return "com.m7.wide.jstudio.resources.resources";
	}
}
