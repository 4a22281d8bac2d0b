// Stand-in for the host IDE framework: a path of tag names from a document's top, e.g. "struts-config/action-mappings".
package com.m7.wide.mldoc.xml;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;

public class TagPath {
	private List<String> mNames = new ArrayList<String>();

	public TagPath(String path) {
		for (String s : path.split("/")) if (s.length() > 0) mNames.add(s);
	}

	/** The path from the top of the element's document down to the element. */
	public TagPath(DocumentElement elem) {
		for (DocumentElement e = elem; e != null; e = e.getParent()) {
			if (e instanceof TagElem) mNames.add(0, ((TagElem) e).getQualifiedName());
		}
	}

	public List<String> getNames() {
		return mNames;
	}

	public String getLastName() {
		return mNames.isEmpty() ? null : mNames.get(mNames.size() - 1);
	}

	public TagPath getParentPath() {
		TagPath p = new TagPath("");
		p.mNames.addAll(mNames.subList(0, Math.max(0, mNames.size() - 1)));
		return p;
	}

	public String toString() {
		return String.join("/", mNames);
	}

	public boolean equals(Object o) {
		return o instanceof TagPath && ((TagPath) o).mNames.equals(mNames);
	}

	public int hashCode() {
		return mNames.hashCode();
	}
}
