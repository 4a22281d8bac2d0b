// Stand-in for the host IDE framework: document helpers (resources, taglib prefixes, tags by offset).
package com.m7.wide.mldoc;

import java.net.URL;
import java.util.Properties;

import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.webapp.Localizer;

public class DocumentUtil {
	/** The base name for a bundle base name that may be null (then the plug-in's default bundle of the document). */
	public static String getBaseName(Document doc, String bundleBaseName, String pluginType) {
		if (bundleBaseName != null) return bundleBaseName;
		Localizer l = pluginType == null ? null : doc.getCompoundLocalizer().getLocalizerByPluginType(pluginType);
		if (l == null) return null;
		String base = l.getBaseName(null);
		return base != null ? base : l.getDefaultBaseName();
	}

	/** The message of a key in a bundle of the web app; null when the bundle or key is missing. */
	public static String getResourceValue(Document doc, String bundleBaseName, String key, String pluginType) {
		if (key == null) return null;
		String baseName = getBaseName(doc, bundleBaseName, pluginType);
		if (baseName == null || !(doc.getWebApp() instanceof JavaWebApp)) return null;
		Properties p = ((JavaWebApp) doc.getWebApp()).getResourceBundle(baseName);
		return p == null ? null : p.getProperty(key);
	}

	/** The innermost tag at an offset, or null. */
	public static TagElem offsetToTag(Document doc, int offset) {
		DocumentElement e = doc.getRootElement();
		boolean deeper = true;
		while (deeper) {
			deeper = false;
			for (int i = 0; i < e.getChildrenCount(); i++) {
				DocumentElement c = e.getChild(i);
				int start = c.getModelOffset();
				if (offset >= start && offset < start + c.getTotalModelLength()) {
					e = c;
					deeper = true;
					break;
				}
			}
		}
		while (e != null && !(e instanceof TagElem)) e = e.getParent();
		return (TagElem) e;
	}

	/** A reference to a variable's property as seen at an offset; a variable the page lacks gets the unspecified type. */
	public static com.m7.wide.webapp.ValueReference createValueRef(Document doc, int offset, String varName, String fieldName) {
		com.m7.wide.webapp.Variable var = doc instanceof com.m7.wide.mldoc.elemkit.VariableScope
				? ((com.m7.wide.mldoc.elemkit.VariableScope) doc).getVariable(varName, offsetToTag(doc, offset)) : null;
		if (var == null) var = new com.m7.wide.webapp.Variable(varName, com.m7.wide.webapp.DataType.getUnspecifiedType(), com.m7.wide.webapp.Variable.PAGE);
		return new com.m7.wide.webapp.ValueReference(var, fieldName);
	}

	/** Maps a range of the file's text to the document's range: the stand-in's model is the file's text. */
	public static void sourceToDocRange(Document doc, Range source, Range docRange) {
		docRange.mOffset = source.mOffset;
		docRange.mLength = source.mLength;
	}

	/** The prefix a page gives the tag library with the URI, or null. */
	public static String getTagPrefixByUniqueId(Document doc, String uid) {
		return doc instanceof TagLibDocument ? ((TagLibDocument) doc).getPrefix(uid) : null;
	}

	/** A new tag of the library with the URI, under the page's prefix for it; null when the page does not use it. */
	public static TagElem createTagByUniqueId(Document doc, String uid, String name) {
		String prefix = getTagPrefixByUniqueId(doc, uid);
		return prefix == null ? null : doc.createTagElement(prefix, name);
	}

	/** A new tag of the library read from the URL. */
	public static TagElem createTagElement(Document doc, String tagName, URL tagLibUrl) {
		if (!(doc instanceof TagLibDocument)) return null;
		String prefix = ((TagLibDocument) doc).getPrefix(tagLibUrl);
		return prefix == null ? null : doc.createTagElement(prefix, tagName);
	}

	public static TextElem createTextElem(Document doc, String text) {
		return new TextElem(doc, text);
	}
}
