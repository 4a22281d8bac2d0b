// Stand-in for the host IDE framework: the build that fills a project's artifact index from its files and classes.
package com.m7.wide.project;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.m7.util.FileUtil;
import com.m7.wide.LocatedType;
import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.internal.DocumentCollector;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.TypeArtifact;
import com.m7.wide.project.artifact.collectors.AbstractCollector;
import com.m7.wide.project.artifact.collectors.ArtifactCollectionMgr;
import com.m7.wide.project.artifact.collectors.helper.DocArtifactCollectionHelper;
import com.m7.wide.project.artifact.collectors.helper.TypeCollectionHelper;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

/**
 * Pages are collected element by element and handed to every collector; other files only to
 * the collectors that ask for them (web.xml first). Then each class of WEB-INF/classes is handed
 * to the collectors that want it. References are resolved at the end.
 */
class ProjectCollector {
	private WebProject mProject;
	private ArtifactStore mStore;

	ProjectCollector(WebProject project, ArtifactStore store) {
		mProject = project;
		mStore = store;
	}

	void collect() {
		WebApp webApp = mProject.getWebApp(0);
		mStore.getWebAppArtifact(webApp);
		List<AbstractCollector> collectors = new ArrayList<AbstractCollector>();
		for (WebAppPlugin p : webApp.getPlugins()) for (Object c : p.getArtifactCollectors()) collectors.add((AbstractCollector) c);
		List<File> files = new ArrayList<File>();
		listFiles(webApp.getContentRoot(), files);
		files.sort((a, b) -> Boolean.compare(!a.getName().equals("web.xml"), !b.getName().equals("web.xml")));
		for (File f : files) collectFile(webApp, f, collectors);
		File classes = new File(webApp.getContentRoot(), "WEB-INF/classes");
		List<File> classFiles = new ArrayList<File>();
		listFiles(classes, classFiles);
		for (File f : classFiles) {
			if (!f.getName().endsWith(".class") || f.getName().contains("$")) continue;
			String rel = classes.toURI().relativize(f.toURI()).getPath();
			String name = rel.substring(0, rel.length() - 6).replace('/', '.');
			LocatedType type = new LocatedType(name, f);
			IArtifact ta = mStore.define(new TypeArtifact(name, f, mStore.getProjectArtifact(), false));
			for (AbstractCollector c : collectors) {
				try {
					if (c.typeNeedsCollection(type, webApp)) c.collectFromType(new TypeCollectionHelper(mStore, ta), type);
				}
				catch (RuntimeException e) {
					LogMgr.getUnhandledExceptionLogger().error("collecting " + name + " failed", e);
				}
			}
		}
		mStore.resolveReferences();
	}

	private void collectFile(WebApp webApp, File f, List<AbstractCollector> collectors) {
		URL url = FileUtil.getFileUrl(f);
		String type = webApp.getDocumentType(url);
		boolean page = type.equals("text/jsp") || type.equals("text/html");
		List<AbstractCollector> wanting = new ArrayList<AbstractCollector>();
		for (AbstractCollector c : collectors) if (page || c.fileNeedsCollectionOrValidation(f, webApp)) wanting.add(c);
		if (!page && wanting.isEmpty()) return;
		try {
			// a page of its own: the shared one computes its values once the variables are known
			Document doc = page ? DocumentFactory.loadDocument(url, webApp) : DocumentFactory.createDocument(url, webApp);
			IFileArtifact fa = mStore.ensureFileArtifact(f);
			DocArtifactCollectionHelper helper = new DocArtifactCollectionHelper(mStore, webApp, fa);
			if (page) DocumentCollector.collectArtifacts(new ArtifactCollectionMgr(helper), doc, false);
			for (AbstractCollector c : wanting) c.collectArtifacts(helper, f, new ElementIterator(doc), false);
		}
		catch (Exception e) {
			LogMgr.getUnhandledExceptionLogger().error("collecting " + f + " failed", e);
		}
	}

	private static void listFiles(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null) return;
		java.util.Arrays.sort(list);
		for (File f : list) {
			if (f.isDirectory()) {
				if (!f.getName().equals("lib")) listFiles(f, out);
			}
			else out.add(f);
		}
	}
}
