// Stand-in for the host IDE framework: a web app (its content folder with WEB-INF/web.xml) and its plug-ins.
package com.m7.wide.webapp;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.WebProject;

public class WebApp {
	private static RunManager sRunManager = new RunManager();

	private WebProject mProject;
	private File mContentRoot;
	private URL mContentRootUrl;
	private List<WebAppPlugin> mPlugins = new ArrayList<WebAppPlugin>();
	private Map<URL, Document> mDocuments = new HashMap<URL, Document>();
	private Map<URL, Long> mDocumentDates = new HashMap<URL, Long>();
	private WebAppMetaData mMetaData = new WebAppMetaData();

	public WebApp(WebProject project, File contentRoot) {
		mProject = project;
		mContentRoot = contentRoot.getAbsoluteFile();
		mContentRootUrl = UrlUtil.toUrl(mContentRoot);
	}

	/** Makes the plug-ins of every installed descriptor, as the host does, and starts them. */
	public void createPlugins() {
		for (WebAppPluginMetaData md : WebAppPluginMetaData.getAllMetaData().values()) {
			WebAppPlugin plugin = md.createPlugin(this);
			mPlugins.add(plugin);
			plugin.initPlugin();
		}
	}

	public WebAppPlugin getPlugin(String type) {
		for (WebAppPlugin p : mPlugins) if (p.getMetaData().getPluginType().equals(type)) return p;
		return null;
	}

	public List<WebAppPlugin> getPlugins() {
		return mPlugins;
	}

	public WebProject getProject() { return mProject; }
	public File getContentRoot() { return mContentRoot; }
	public URL getContentRootUrl() { return mContentRootUrl; }
	public WebAppMetaData getMetaData() { return mMetaData; }

	public static RunManager getRunManager() {
		return sRunManager;
	}

	/** Resolves a path against the content root; a leading "/" changes nothing. */
	public URL resolveUri(String uri) {
		if (uri == null) return null;
		if (UrlUtil.isRemote(uri)) return UrlUtil.resolveUri(null, uri);
		while (uri.startsWith("/")) uri = uri.substring(1);
		return UrlUtil.resolveUri(mContentRootUrl, uri);
	}

	/** Resolves a path against a document: "/x" from the content root, "x" from the document's folder. */
	public URL resolveUri(URL refUrl, String uri) {
		if (uri == null) return null;
		if (uri.startsWith("/") || refUrl == null) return resolveUri(uri);
		return UrlUtil.resolveUri(refUrl, uri);
	}

	/** The path of a URL of the app from its content root, starting with "/"; null outside it. */
	public String makeAbsoluteUri(URL url) {
		String rel = UrlUtil.makeRelative(mContentRootUrl, url);
		return rel == null ? null : "/" + rel;
	}

	/** Whether a servlet mapping of web.xml takes the URI (e.g. "*.do" or "/do/*"). */
	public boolean isMappedUri(String uri) {
		return false;
	}

	public FolderMapper getFolderMapper() {
		return new FolderMapper(this);
	}

	/** The document type of a file: the plug-ins' own types first, then by extension. */
	public String getDocumentType(URL url) {
		for (WebAppPlugin p : mPlugins) {
			String type = p.mapUrlToDocType(url);
			if (type != null) return type;
		}
		String ext = FileUtil.getFileExtension(url.getPath());
		ext = ext == null ? "" : ext.toLowerCase();
		switch (ext) {
			case "jsp": case "jspf": case "jspx": return "text/jsp";
			case "html": case "htm": case "xhtml": return "text/html";
			case "tld": return "text/xml/tld";
			case "xml": return "text/xml";
			default: return "text/" + (ext.length() == 0 ? "plain" : ext);
		}
	}

	/** The document class of a document type: a plug-in's, or the host's own. */
	public String getDocumentClassName(String docType) {
		for (WebAppPlugin p : mPlugins) {
			WebAppPluginMetaData.DocType dt = p.getMetaData().getDocType(docType);
			if (dt != null && dt.mDocumentClass != null) return dt.mDocumentClass;
		}
		if (docType.equals("text/jsp") || docType.equals("text/html")) return "com.m7.wide.jsp.JspDocument";
		return "com.m7.wide.mldoc.xml.XmlDocument";
	}

	/** The editor class of a document type: a plug-in's, the host's page design view, or null (text only). */
	public String getEditorClassName(String docType) {
		for (WebAppPlugin p : mPlugins) {
			WebAppPluginMetaData.DocType dt = p.getMetaData().getDocType(docType);
			if (dt != null && dt.mEditorClass != null) return dt.mEditorClass;
		}
		return docType.equals("text/jsp") ? "com.m7.wide.mleditor.DesignEditor" : null;
	}

	/** The .tlei extra info of a tag library: from the plug-ins' tag-lib handlers, else from their document types. */
	public List<URL> getTagLibExtraInfoUrls(URL tagLibUrl, String uniqueId, String docType) {
		List<URL> urls = new ArrayList<URL>();
		for (WebAppPlugin p : mPlugins) {
			PluginTagLibHandler handler = p.getTagLibHandler();
			URL url = handler == null || tagLibUrl == null ? null : handler.getTagLibExtraInfoUrl(tagLibUrl, uniqueId, docType);
			if (url == null && docType != null) {
				WebAppPluginMetaData.DocType dt = p.getMetaData().getDocType(docType);
				if (dt != null && dt.mExtraInfo != null) url = UrlUtil.resolveUri(p.getMetaData().getUrl(), dt.mExtraInfo);
			}
			if (url != null) urls.add(url);
		}
		return urls;
	}

	/** The parsed document of a URL, read again when its file changed; null when it cannot be read. */
	public synchronized Document getCachedDocument(URL url) {
		Document doc = mDocuments.get(url);
		if (doc == null || doc.getModifCount() != 0) return null;
		File f = UrlUtil.getUrlFile(url);
		long date = f != null && f.exists() ? f.lastModified() : -1;
		Long old = mDocumentDates.get(url);
		return old != null && old.longValue() == date ? doc : null;
	}

	public synchronized void cacheDocument(Document doc) {
		File f = UrlUtil.getUrlFile(doc.getDocumentUrl());
		mDocuments.put(doc.getDocumentUrl(), doc);
		mDocumentDates.put(doc.getDocumentUrl(), f != null && f.exists() ? f.lastModified() : -1);
	}

	public DataType getDataType(String typeName, Collection imports) {
		DataType t = new DataType(typeName, this);
		t.setUnknown();
		return t;
	}

	public CodeAnalyzer getCodeAnalyzer() {
		return null;
	}

	public String toString() {
		return String.valueOf(mContentRoot);
	}

	/** The web app's kind. */
	public static class WebAppMetaData {
		public String getAppType() {
			return "web-app";
		}
	}

	/** Records the files whose change makes the running app reload. */
	public static class RunManager {
		private Set<URL> mHotDeploy = new HashSet<URL>();

		public synchronized void addToHotDeployList(WebApp webApp, URL url) {
			mHotDeploy.add(url);
		}

		public synchronized boolean isHotDeployed(URL url) {
			return mHotDeploy.contains(url);
		}
	}
}
