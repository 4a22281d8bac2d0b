// Stand-in for the host IDE framework: finds an element of a document by a path the launcher is given.
package com.m7.wide.launcher;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;

/**
 * A path is steps split by "/"; each step is a qualified tag name that matches any tag below the
 * step before it, in document order, narrowed by "[N]" (the Nth such tag, from 1) or
 * "[attr=value]". Examples: "action[path=/login]/forward[name=success]", "html:form", "put[2]".
 */
public class ElementPath {
	public static DocumentElement find(Document doc, String path) {
		DocumentElement at = doc.getRootElement();
		for (String step : path.split("/(?![^\\[]*\\])")) {
			if (step.length() == 0) continue;
			String name = step, filter = null;
			int bracket = step.indexOf('[');
			if (bracket > 0 && step.endsWith("]")) {
				name = step.substring(0, bracket);
				filter = step.substring(bracket + 1, step.length() - 1);
			}
			int[] count = { 0 };
			at = findBelow(at, name, filter, count);
			if (at == null) return null;
		}
		return at;
	}

	private static DocumentElement findBelow(DocumentElement parent, String name, String filter, int[] count) {
		for (DocumentElement child : parent.getChildren()) {
			if (child instanceof TagElem && ((TagElem) child).getQualifiedName().equals(name) && matches((TagElem) child, filter, count))
				return child;
			DocumentElement found = findBelow(child, name, filter, count);
			if (found != null) return found;
		}
		return null;
	}

	private static boolean matches(TagElem tag, String filter, int[] count) {
		if (filter == null) return true;
		int eq = filter.indexOf('=');
		if (eq < 0) return ++count[0] == Integer.parseInt(filter.trim());
		AttributeValue av = tag.getAttributeValue(filter.substring(0, eq).trim());
		return av != null && filter.substring(eq + 1).trim().equals(av.getString());
	}
}
