// Stand-in for the host IDE framework: a plug-in's descriptor (plugin.xml in its install folder).
package com.m7.wide.webapp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.m7.util.UrlUtil;
import com.m7.util.XmlUtil;

/**
 * Read from plugin.xml: the plug-in's type and class, its document types (type, document
 * class, editor class, .tlei), its facets' versions and its named entries (wizards, actions,
 * facet delegates). The install folders come from the system property "wide.plugins" (paths
 * separated by the path separator), by default the folder "plugin".
 */
public class WebAppPluginMetaData {
	private static Map<String, WebAppPluginMetaData> sByType;

	private URL mUrl;
	private String mType;
	private String mClassName;
	private List<DocType> mDocTypes = new ArrayList<DocType>();
	private Map<String, Map<String, String>> mEntries = new LinkedHashMap<String, Map<String, String>>();
	private Map<String, List<String>> mFacetVersions = new LinkedHashMap<String, List<String>>();

	/** A document type of a plug-in. */
	public static class DocType {
		public String mType;
		public String mDocumentClass;
		public String mEditorClass;
		public String mExtraInfo;
	}

	private WebAppPluginMetaData(File folder) throws IOException {
		mUrl = UrlUtil.toUrl(folder);
		Element root = XmlUtil.parse(UrlUtil.toUrl(new File(folder, "plugin.xml")));
		mType = root.getAttribute("type");
		mClassName = root.getAttribute("class");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) continue;
			Element e = (Element) n;
			if (e.getNodeName().equals("document-type")) {
				DocType dt = new DocType();
				dt.mType = e.getAttribute("type");
				dt.mDocumentClass = XmlUtil.getElemAttrValue(e, "class");
				dt.mEditorClass = XmlUtil.getElemAttrValue(e, "editor");
				dt.mExtraInfo = XmlUtil.getElemAttrValue(e, "extra-info");
				mDocTypes.add(dt);
			}
			else if (e.getNodeName().equals("facet")) mFacetVersions.put(e.getAttribute("name"), Arrays.asList(e.getAttribute("versions").split("\\s+")));
			else {
				Map<String, String> names = mEntries.computeIfAbsent(e.getNodeName(), k -> new LinkedHashMap<String, String>());
				names.put(e.getAttribute("name"), e.getAttribute("class"));
			}
		}
	}

	public static synchronized Map<String, WebAppPluginMetaData> getAllMetaData() {
		if (sByType == null) {
			sByType = new LinkedHashMap<String, WebAppPluginMetaData>();
			String dirs = System.getProperty("wide.plugins", "plugin");
			for (String dir : dirs.split(File.pathSeparator)) {
				try {
					WebAppPluginMetaData md = new WebAppPluginMetaData(new File(dir).getAbsoluteFile());
					sByType.put(md.getPluginType(), md);
				}
				catch (IOException e) {
					throw new IllegalStateException("cannot read the plug-in descriptor in " + dir, e);
				}
			}
		}
		return sByType;
	}

	public static WebAppPluginMetaData getMetaDataByType(String type) {
		return getAllMetaData().get(type);
	}

	/** The plug-in's install folder. */
	public URL getUrl() { return mUrl; }
	public String getPluginType() { return mType; }
	public String getPluginClassName() { return mClassName; }
	public List<DocType> getDocTypes() { return mDocTypes; }

	/** Named entries of a kind ("wizard", "action", "facet-delegate"): name to class. */
	public Map<String, String> getEntries(String kind) {
		Map<String, String> m = mEntries.get(kind);
		return m != null ? m : new LinkedHashMap<String, String>();
	}

	/** The versions the descriptor declares for a facet (entry facet: its name and versions); null for a facet it does not declare. */
	public List<String> getFacetVersions(String facetId) {
		return mFacetVersions.get(facetId);
	}

	public DocType getDocType(String type) {
		for (DocType dt : mDocTypes) if (dt.mType.equals(type)) return dt;
		return null;
	}

	/** Makes the plug-in for a web app, as the host does, and starts it. */
	public WebAppPlugin createPlugin(WebApp webApp) {
		try {
			Class<?> cls = Class.forName(mClassName);
			WebAppPlugin plugin = (WebAppPlugin) cls.getConstructor(WebAppPluginMetaData.class, WebApp.class).newInstance(this, webApp);
			return plugin;
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make plug-in " + mClassName, e);
		}
	}
}
