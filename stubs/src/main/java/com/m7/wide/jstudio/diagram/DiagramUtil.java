// Stand-in for the host IDE framework: diagram helpers: sorting by display name, fitting text.
package com.m7.wide.jstudio.diagram;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.tagedit.TagEditUtil;

public class DiagramUtil {
	private static final String ELLIPSIS = "...";

	/**
	 * Orders objects by type, then by display name (ignoring case first). Each object is first
	 * mapped by getComparableObject (a LocatedReference to its artifact, a node to its object);
	 * type and name are taken from that.
	 */
	public static class DisplayNameComparator implements Comparator {
		public int compare(Object a, Object b) {
			Object ca = getComparableObject(a);
			Object cb = getComparableObject(b);
			int c = compareStrings(getTypeID(ca), getTypeID(cb));
			if (c != 0) return c;
			String na = getDisplayName(ca), nb = getDisplayName(cb);
			c = String.CASE_INSENSITIVE_ORDER.compare(na == null ? "" : na, nb == null ? "" : nb);
			return c != 0 ? c : compareStrings(na, nb);
		}

		private static int compareStrings(String a, String b) {
			if (a == null) return b == null ? 0 : -1;
			if (b == null) return 1;
			return a.compareTo(b);
		}

		protected Object getComparableObject(Object obj) {
			if (obj instanceof LocatedReference) return ((LocatedReference) obj).getArtifact();
			if (obj instanceof DiagramNode) return ((DiagramNode) obj).getObject();
			return obj;
		}

		protected String getDisplayName(Object obj) {
			if (obj == null) return "";
			if (obj instanceof IArtifact) return ((IArtifact) obj).getDisplayName();
			if (obj instanceof TagElem) return TagEditUtil.getTagLabelText((TagElem) obj);
			return obj.toString();
		}

		protected String getTypeID(Object obj) {
			if (obj == null) return null;
			if (obj instanceof IArtifact) return ((IArtifact) obj).getTypeID();
			if (obj instanceof TagElem) return ((TagElem) obj).getQualifiedName();
			return obj.getClass().getName();
		}
	}

	/** A new list of the objects, sorted with the comparator (stable). */
	public static List sortByDisplayName(Collection objects, Comparator comparator) {
		List list = objects == null ? new ArrayList() : new ArrayList(objects);
		list.sort(comparator != null ? comparator : new DisplayNameComparator());
		return list;
	}

	/**
	 * The text, or its longest beginning followed by "..." that fits in width pixels; "" for null
	 * text or when not even "..." fits.
	 */
	public static String computeText(FontMetrics fm, int width, String text) {
		if (text == null) return "";
		if (fm == null || fm.stringWidth(text) <= width) return text;
		int ellipsis = fm.stringWidth(ELLIPSIS);
		if (ellipsis > width) return "";
		int end = text.length();
		while (end > 0 && fm.stringWidth(text.substring(0, end)) + ellipsis > width) end--;
		return text.substring(0, end) + ELLIPSIS;
	}
}
