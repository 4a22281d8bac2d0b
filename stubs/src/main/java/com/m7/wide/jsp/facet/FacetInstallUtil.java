// Stand-in for the host IDE framework: what facet delegates of web projects share (project, web.xml, settings).
package com.m7.wide.jsp.facet;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.m7.wide.eclipse.ProjectAdapter;
import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.WebAppConfigDoc;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TextElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebAppPlugin;

public class FacetInstallUtil {
	public static void ensureValidWebProject(IProject project) throws CoreException {
		if (getValidWebProject(project) == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.m7.wide", 1, project.getName() + " is not a web project", null));
	}

	public static WebProject getValidWebProject(IProject project) {
		return ProjectAdapter.getWebProject(project);
	}

	/**
	 * Merges a web.xml fragment into the app's web.xml: the servlets, servlet mappings and
	 * taglibs it has that the app's lacks (by name, pattern or URI), then saves it.
	 */
	public static void updateWebXml(URL srcWebXmlUrl, JavaWebApp webApp) throws IOException {
		try {
			WebAppConfigDoc target = webApp.getAppConfig();
			WebAppConfigDoc src = new WebAppConfigDoc(DocumentFactory.getMetaData(target.getDocumentUrl(), webApp), webApp);
			src.setText(new String(srcWebXmlUrl.openStream().readAllBytes(), "UTF-8"));
			TagElem root = target.getContentRootTag();
			merge(src.getContentRootTag(), root, "servlet", "servlet-name");
			merge(src.getContentRootTag(), root, "servlet-mapping", "url-pattern");
			merge(src.getContentRootTag(), root, "taglib", "taglib-uri");
			target.save();
		}
		catch (DocumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static void merge(TagElem from, TagElem into, String tag, String key) {
		List<String> have = new ArrayList<String>();
		for (TagElem t : ElementIteratorUtil.getTags(tag, into, TagElem.class)) have.add(ElementUtil.getTagText(key, t));
		for (TagElem t : ElementIteratorUtil.getTags(tag, from, TagElem.class)) {
			if (have.contains(ElementUtil.getTagText(key, t))) continue;
			TagElem copy = into.getDocument().createTagElement(null, tag);
			XmlDocumentUtil.insertTag(copy, into, null);
			copyContent(t, copy);
		}
	}

	/** Copies into a tag the content of a tag of another document: its child tags, or its text when it has none. */
	private static void copyContent(TagElem from, TagElem into) {
		StringBuilder text = new StringBuilder();
		boolean leaf = true;
		for (DocumentElement c : from.getChildren()) {
			if (c instanceof TagElem) {
				leaf = false;
				TagElem copy = into.getDocument().createTagElement(null, ((TagElem) c).getTagName());
				into.appendChild(copy);
				copyContent((TagElem) c, copy);
			}
			else if (c.getType() == DocumentElement.TEXT) text.append(c.getText());
		}
		if (leaf) {
			into.ensureEndTag();
			into.appendChild(new TextElem(into.getDocument(), text.toString().trim()));
		}
	}

	/** Tells which files of the project the facet's templates replaced. */
	public static void showOverwriteFiles(Map overwritten, WebProject project) {
		for (Object f : overwritten.keySet()) System.out.println("replaced " + f);
	}

	/** Records the facet in the project's settings and tells the plug-ins that the configuration changed. */
	public static void facetInstalled(IProject project, WebAppPlugin[] plugins, IProgressMonitor monitor, boolean isNewProject) {
		configurationChanged(getValidWebProject(project));
	}

	public static void facetVersionChanged(IProject project) {
		configurationChanged(getValidWebProject(project));
	}

	private static void configurationChanged(WebProject project) {
		if (project == null) return;
		for (WebAppPlugin p : project.getWebApp(0).getPlugins()) p.configurationChanged();
	}
}
