// Stand-in for the host IDE framework: the project's facets, kept in its settings ("facets").
package com.m7.wide.eclipse.project.facet;

import com.m7.util.StringUtil;
import com.m7.wide.project.WebProject;

public class FacetUtil {
	/** The facet's version, or null when the project does not have it. */
	public static String getFacetVersion(WebProject project, String facetId) {
		java.util.List<String> facets = StringUtil.strToList(project.getProperty("facets"), ',', true);
		if (facets != null) for (String f : facets) {
			int eq = f.indexOf('=');
			if ((eq < 0 ? f : f.substring(0, eq)).equals(facetId)) return eq < 0 ? "" : f.substring(eq + 1);
		}
		return null;
	}

	public static boolean isFacetInstalled(WebProject project, String facetId) {
		return getFacetVersion(project, facetId) != null;
	}
}
