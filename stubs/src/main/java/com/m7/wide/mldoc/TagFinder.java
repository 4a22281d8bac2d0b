// Stand-in for the host IDE framework: finds tags among the libraries a page declares.
package com.m7.wide.mldoc;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TagFinder {
	/** A tag and the library it comes from. */
	public static class TagId {
		public String mTagName;
		public URL mTagLibUrl;

		public TagId(String tagName, URL tagLibUrl) {
			mTagName = tagName;
			mTagLibUrl = tagLibUrl;
		}
	}

	/** The tag in the library with the URI when the page declares that library, else null. */
	public static TagId getTagByTaglibUid(Document doc, String uid, String tagName) {
		if (!(doc instanceof TagLibDocument)) return null;
		for (TagLibrary lib : ((TagLibDocument) doc).getTagLibraries()) {
			if (uid.equals(lib.getUniqueId()) && lib.getTagDefinition(tagName) != null) return new TagId(tagName, lib.getUrl());
		}
		return null;
	}

	/** The URL of the declared library with the URI, or null. */
	public static URL getTagLibUrlByUid(Document doc, String uid) {
		if (!(doc instanceof TagLibDocument)) return null;
		for (TagLibrary lib : ((TagLibDocument) doc).getTagLibraries()) if (uid.equals(lib.getUniqueId())) return lib.getUrl();
		return null;
	}

	/** The declared tags whose element class is, or extends, the named class. */
	public static TagId[] getTagsByType(Document doc, String className) {
		List<TagId> ids = new ArrayList<TagId>();
		if (doc instanceof TagLibDocument) {
			for (TagLibrary lib : ((TagLibDocument) doc).getTagLibraries()) {
				for (TagDefinition def : lib.getTagDefinitions()) {
					if (isOfClass(def.getElementClassName(), className)) ids.add(new TagId(def.getName(), lib.getUrl()));
				}
			}
		}
		return ids.toArray(new TagId[ids.size()]);
	}

	private static boolean isOfClass(String elemClass, String className) {
		if (elemClass == null) return false;
		try {
			Class<?> c = Class.forName(elemClass);
			for (; c != null; c = c.getSuperclass()) if (c.getName().equals(className)) return true;
		}
		catch (ClassNotFoundException e) {
			// not of the class
		}
		return false;
	}
}
