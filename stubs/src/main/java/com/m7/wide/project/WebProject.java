// Stand-in for the host IDE framework: a web project folder, its settings, web app, Java sources and artifact index.
package com.m7.wide.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.m7.util.UrlUtil;
import com.m7.wide.Location;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.webapp.WebApp;

/**
 * The project's settings are the properties file "project.properties" in its folder: "webContent"
 * (the content folder, default "web" when it has WEB-INF, else the project folder), "javaSource"
 * (default "src"), "contextRoot" (default the folder's name), "facets" (comma-separated ids with
 * versions, e.g. "facet.id=1.2"), and any setting a plug-in keeps there.
 */
public class WebProject {
	public static final String SETTINGS_FILE = "project.properties";

	private File mFolder;
	private Properties mSettings = new Properties();
	private JavaWebApp mWebApp;
	private ArtifactStore mRetriever;
	private List<ProjectResourceChangeListener> mResourceListeners = new ArrayList<ProjectResourceChangeListener>();
	private List<ArtifactCollectionListener> mCollectionListeners = new ArrayList<ArtifactCollectionListener>();

	/** Opens the project in the folder and makes its web app with its plug-ins. */
	public WebProject(File folder) throws IOException {
		mFolder = folder.getAbsoluteFile();
		File settings = new File(mFolder, SETTINGS_FILE);
		if (settings.exists()) try (InputStream in = new FileInputStream(settings)) {
			mSettings.load(in);
		}
		mWebApp = new JavaWebApp(this, getWebContentFolder());
		ProjectManager.getProjectManager().addProject(this);
		mWebApp.createPlugins();
	}

	public String getName() { return mFolder.getName(); }
	public File getProjectFolder() { return mFolder; }
	public URL getProjectFolderUrl() { return UrlUtil.toUrl(mFolder); }

	public File getWebContentFolder() {
		String s = mSettings.getProperty("webContent");
		if (s != null) return new File(mFolder, s);
		File web = new File(mFolder, "web");
		return new File(web, "WEB-INF").isDirectory() ? web : mFolder;
	}

	public File getJavaSourceFolder() {
		return new File(mFolder, mSettings.getProperty("javaSource", "src"));
	}

	public String getContextRoot() {
		return mSettings.getProperty("contextRoot", getName());
	}

	/** The project as Eclipse sees it (an adapter over its folder). */
	public org.eclipse.core.resources.IProject getEclipseProject() {
		return com.m7.wide.eclipse.ProjectAdapter.toIProject(this);
	}

	/** The web app with the index (there is one). */
	public WebApp getWebApp(int index) {
		return mWebApp;
	}

	/** Whether the type exists for the app (primitives and arrays too) and, given a super type, extends it. */
	public boolean isValidType(String name, String superName) {
		if (name == null || name.length() == 0) return false;
		com.m7.wide.jwebapp.JavaWebApp app = (com.m7.wide.jwebapp.JavaWebApp) mWebApp;
		if (superName != null) return app.isSubClass(name, superName);
		String base = name.replace("[]", "").trim();
		return base.matches("boolean|byte|char|short|int|long|float|double") || app.hasClass(base);
	}

	public String getProperty(String name) {
		return mSettings.getProperty(name);
	}

	public void setProperty(String name, String value) throws IOException {
		if (value == null) mSettings.remove(name);
		else mSettings.setProperty(name, value);
		try (OutputStream out = new FileOutputStream(new File(mFolder, SETTINGS_FILE))) {
			mSettings.store(out, null);
		}
	}

	/** The project's artifact index; null until a collection ran. */
	public IArtifactRetriever getArtifactRetriever() {
		return mRetriever;
	}

	/** The artifact index, collected first when there is none yet. */
	public IArtifactRetriever getNonEmptyArtifactRetriever() {
		if (mRetriever == null) collectArtifacts();
		return mRetriever;
	}

	/** Collects the project's artifacts anew (the host's build). */
	public synchronized ArtifactStore collectArtifacts() {
		for (ArtifactCollectionListener l : new ArrayList<ArtifactCollectionListener>(mCollectionListeners)) l.collectionStarted(this);
		mRetriever = new ArtifactStore(this);
		new ProjectCollector(this, mRetriever).collect();
		for (ArtifactCollectionListener l : new ArrayList<ArtifactCollectionListener>(mCollectionListeners)) l.collectionDone(this, true);
		return mRetriever;
	}

	/** The project's artifact in the index, collecting first when there is none. */
	public com.m7.wide.project.artifact.ProjectArtifact getProjectArtifact() {
		return ((ArtifactStore) getNonEmptyArtifactRetriever()).getProjectArtifact();
	}

	public ArtifactStore getArtifactStore() {
		return mRetriever;
	}

	/** The place of a Java type (and of its method when given) in the project's sources. */
	public Location locateJava(String className, String methodName) {
		return mWebApp.getCodeAnalyzer().locate(className, methodName);
	}

	public void addProjectResourceChangeListener(ProjectResourceChangeListener l) {
		mResourceListeners.add(l);
	}

	public void addArtifactCollectionListener(ArtifactCollectionListener l) {
		mCollectionListeners.add(l);
	}

	/** Tells the resource listeners of a change. */
	public void fireResouceChangeEvent(ProjectResourceChangeEvent event) {
		for (ProjectResourceChangeListener l : new ArrayList<ProjectResourceChangeListener>(mResourceListeners)) {
			l.startBatchModifications();
			l.resourceChanged(event);
			l.endBacthModifications();
		}
	}

	public String toString() {
		return mFolder.toString();
	}
}
