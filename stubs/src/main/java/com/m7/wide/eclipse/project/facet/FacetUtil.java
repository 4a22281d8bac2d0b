// Stand-in for the host IDE framework: the project's facets (its settings) and the facets' template files.
package com.m7.wide.eclipse.project.facet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.m7.util.StringUtil;
import com.m7.wide.project.WebProject;

/** The facets are the project setting "facets": ids with versions ("facet.id=1.2"), comma-separated. */
public class FacetUtil {
	/** Whether the facet is being installed by the new web project wizard (a new project). */
	public static boolean NewWebProjectWizard_New = false;

	/** The facet's version, or null when the project does not have it. */
	public static String getFacetVersion(WebProject project, String facetId) {
		List<String> facets = StringUtil.strToList(project.getProperty("facets"), ',', true);
		if (facets != null) for (String f : facets) {
			int eq = f.indexOf('=');
			if ((eq < 0 ? f : f.substring(0, eq)).equals(facetId)) return eq < 0 ? "" : f.substring(eq + 1);
		}
		return null;
	}

	public static boolean isFacetInstalled(WebProject project, String facetId) {
		return getFacetVersion(project, facetId) != null;
	}

	/** Adds the facet at the version (or changes its version) in the project's settings. */
	public static void setFacetVersion(WebProject project, String facetId, String version) throws IOException {
		List<String> facets = StringUtil.strToList(project.getProperty("facets"), ',', true);
		StringBuilder sb = new StringBuilder();
		if (facets != null) for (String f : facets) {
			if (f.equals(facetId) || f.startsWith(facetId + "=")) continue;
			sb.append(sb.length() == 0 ? "" : ",").append(f);
		}
		sb.append(sb.length() == 0 ? "" : ",").append(facetId).append('=').append(version);
		project.setProperty("facets", sb.toString());
	}

	/**
	 * Copies a template folder into the project's web content folder. An existing file is kept
	 * in a new project and replaced otherwise; the replaced ones are returned (added to map).
	 */
	public static Map copyTemplate(File templateDir, WebProject project, Map map, boolean isNewProject) throws IOException {
		Map result = map != null ? map : new HashMap();
		copy(templateDir, project.getWebContentFolder(), result, isNewProject);
		return result;
	}

	private static void copy(File from, File to, Map replaced, boolean keepExisting) throws IOException {
		File[] files = from.listFiles();
		if (files == null) return;
		for (File f : files) {
			File target = new File(to, f.getName());
			if (f.isDirectory()) {
				target.mkdirs();
				copy(f, target, replaced, keepExisting);
			}
			else if (!target.exists() || !keepExisting) {
				if (target.exists()) replaced.put(target, f);
				target.getParentFile().mkdirs();
				Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Replaces every occurrence of the pattern in a file of the web content folder (path from its root). */
	public static void replacePattern(WebProject project, String path, String pattern, String value) throws IOException {
		File f = new File(project.getWebContentFolder(), path);
		if (!f.exists()) return;
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Files.write(f.toPath(), text.replace(pattern, value).getBytes(StandardCharsets.UTF_8));
	}
}
