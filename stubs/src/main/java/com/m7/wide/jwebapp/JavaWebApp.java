// Stand-in for the host IDE framework: a Java web app: web.xml, classes and libraries, message bundles, tag libraries.
package com.m7.wide.jwebapp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.jwebapp.config.ServletMappingElem;
import com.m7.wide.jwebapp.config.WebAppConfigDoc;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.CodeAnalyzer;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

/**
 * The app's classes load from WEB-INF/classes and WEB-INF/lib with the server's servlet and JSP
 * APIs, apart from the host's own classes.
 */
public class JavaWebApp extends WebApp {
	private URLClassLoader mLoader;
	private Map<String, DataType> mDataTypes = new HashMap<String, DataType>();
	private Map<String, Object[]> mBundles = new HashMap<String, Object[]>();
	private CodeAnalyzer mCodeAnalyzer;

	public JavaWebApp(WebProject project, File contentRoot) {
		super(project, contentRoot);
	}

	/** web.xml, read again when it changed; an empty one when the file is missing. */
	public WebAppConfigDoc getAppConfig() {
		URL url = resolveUri("/WEB-INF/web.xml");
		try {
			return (WebAppConfigDoc) DocumentFactory.createDocument(url, this);
		}
		catch (DocumentException e) {
			try {
				WebAppConfigDoc doc = new WebAppConfigDoc(new DocumentMetaData(url, "text/xml/webapp-config", WebAppConfigDoc.class.getName()), this);
				doc.setText("");
				return doc;
			}
			catch (DocumentException e2) {
				throw new IllegalStateException(e2);
			}
		}
	}

	public String getDocumentType(URL url) {
		if (url.equals(resolveUri("/WEB-INF/web.xml"))) return "text/xml/webapp-config";
		return super.getDocumentType(url);
	}

	public String getDocumentClassName(String docType) {
		if (docType.equals("text/xml/webapp-config")) return WebAppConfigDoc.class.getName();
		return super.getDocumentClassName(docType);
	}

	/** The jars of WEB-INF/lib. */
	public List<File> getLibraryJars() {
		File[] jars = new File(getContentRoot(), "WEB-INF/lib").listFiles((d, n) -> n.endsWith(".jar"));
		List<File> list = jars == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(jars));
		list.sort(null);
		return list;
	}

	/** The server runtime's jars (servlet and JSP APIs), which the host gives every web app. */
	public static List<File> getServerRuntimeJars() {
		List<File> list = new ArrayList<File>();
		for (String cls : new String[] { "javax.servlet.Servlet", "javax.servlet.jsp.PageContext" }) {
			try {
				File f = new File(Class.forName(cls).getProtectionDomain().getCodeSource().getLocation().toURI());
				if (!list.contains(f)) list.add(f);
			}
			catch (Exception e) {
				// no such runtime
			}
		}
		return list;
	}

	/** The class path of the app: WEB-INF/classes, WEB-INF/lib and the server runtime. */
	public List<File> getClassPath() {
		List<File> cp = new ArrayList<File>();
		cp.add(new File(getContentRoot(), "WEB-INF/classes"));
		cp.addAll(getLibraryJars());
		cp.addAll(getServerRuntimeJars());
		return cp;
	}

	public synchronized ClassLoader getAppClassLoader() {
		if (mLoader == null) {
			List<URL> urls = new ArrayList<URL>();
			for (File f : getClassPath()) urls.add(UrlUtil.toUrl(f));
			mLoader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		}
		return mLoader;
	}

	/** The app's class, or null when it has none of that name. */
	public Class loadClass(String name) {
		if (name == null) return null;
		try {
			return Class.forName(name, false, getAppClassLoader());
		}
		catch (Throwable e) {
			return null;
		}
	}

	public boolean hasClass(String name) {
		return loadClass(name) != null;
	}

	/** Whether cls is superCls or extends or implements it; false when either is missing. */
	public boolean isSubClass(String cls, String superCls) {
		Class c = loadClass(cls), s = loadClass(superCls);
		return c != null && s != null && s.isAssignableFrom(c);
	}

	/** Forgets the loaded classes (they changed). */
	public synchronized void closeAppClassLoader() {
		if (mLoader != null) try {
			mLoader.close();
		}
		catch (IOException e) {
			// closed anyway
		}
		mLoader = null;
		mDataTypes.clear();
	}

	/** A file of WEB-INF or an entry of a library jar with the file name (a DTD or TLD), or null. */
	public URL findLibraryResource(String fileName) {
		List<File> found = new ArrayList<File>();
		listFiles(new File(getContentRoot(), "WEB-INF"), fileName, found);
		if (!found.isEmpty()) return UrlUtil.toUrl(found.get(0));
		for (File jar : getLibraryJars()) {
			try (ZipFile zip = new ZipFile(jar)) {
				for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
					String n = en.nextElement().getName();
					if (n.equals(fileName) || n.endsWith("/" + fileName)) return new URL("jar:" + UrlUtil.toUrl(jar) + "!/" + n);
				}
			}
			catch (IOException e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot read " + jar, e);
			}
		}
		return null;
	}

	private static void listFiles(File dir, String name, List<File> out) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) listFiles(f, name, out);
			else if (name == null || f.getName().equals(name)) out.add(f);
		}
	}

	private static final Pattern TLD_URI = Pattern.compile("<uri>\\s*([^<\\s]+)\\s*</uri>");

	/** The TLD of a taglib URI: a web.xml mapping, a path, or a TLD of WEB-INF or of a jar's META-INF with that uri. */
	public URL findTaglib(String uri) {
		if (uri == null) return null;
		String location = getAppConfig().getTaglibLocation(uri);
		if (location != null) return resolveUri(location);
		if (uri.startsWith("/")) return resolveUri(uri);
		List<File> tlds = new ArrayList<File>();
		listFiles(new File(getContentRoot(), "WEB-INF"), null, tlds);
		for (File f : tlds) {
			try {
				if (f.getName().endsWith(".tld") && uri.equals(tldUri(new String(FileUtil.readFile(f), "UTF-8")))) return UrlUtil.toUrl(f);
			}
			catch (IOException e) {
				// not this one
			}
		}
		for (File jar : getLibraryJars()) {
			try (ZipFile zip = new ZipFile(jar)) {
				for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
					ZipEntry e = en.nextElement();
					if (!e.getName().startsWith("META-INF/") || !e.getName().endsWith(".tld")) continue;
					try (InputStream in = zip.getInputStream(e)) {
						if (uri.equals(tldUri(new String(in.readAllBytes(), "UTF-8"))))
							return new URL("jar:" + UrlUtil.toUrl(jar) + "!/" + e.getName());
					}
				}
			}
			catch (IOException e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot read " + jar, e);
			}
		}
		return null;
	}

	private static String tldUri(String text) {
		Matcher m = TLD_URI.matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/** A message bundle of the app (base name "a.b.Messages": a/b/Messages.properties), read again when it changed. */
	public synchronized Properties getResourceBundle(String baseName) {
		String path = baseName.replace('.', '/') + ".properties";
		File file = new File(getContentRoot(), "WEB-INF/classes/" + path);
		if (!file.exists()) file = new File(getProject().getJavaSourceFolder(), path);
		if (!file.exists()) return null;
		Object[] cached = mBundles.get(baseName);
		if (cached != null && cached[0].equals(file.lastModified())) return (Properties) cached[1];
		Properties p = new Properties();
		try (InputStream in = new java.io.FileInputStream(file)) {
			p.load(in);
		}
		catch (IOException e) {
			return null;
		}
		mBundles.put(baseName, new Object[] { file.lastModified(), p });
		return p;
	}

	public boolean isMappedUri(String uri) {
		if (uri == null) return false;
		int q = uri.indexOf('?');
		if (q >= 0) uri = uri.substring(0, q);
		// a link's path: with the context root, or relative (matched from the root)
		String context = "/" + getProject().getContextRoot() + "/";
		if (uri.startsWith(context)) uri = uri.substring(context.length() - 1);
		if (!uri.startsWith("/")) uri = "/" + uri;
		for (ServletMappingElem m : getAppConfig().getServletMappings()) {
			String p = m.getUrlPattern();
			if (p == null) continue;
			if (p.startsWith("*.") && uri.endsWith(p.substring(1))) return true;
			if (p.endsWith("/*") && (uri.startsWith(p.substring(0, p.length() - 1)) || uri.equals(p.substring(0, p.length() - 2)))) return true;
			if (p.equals(uri)) return true;
		}
		return false;
	}

	private static final List<String> SIMPLE_TYPES = Arrays.asList("boolean", "byte", "char", "short", "int", "long", "float",
		"double", "void", "java.lang.String", "java.lang.Boolean", "java.lang.Integer", "java.lang.Long", "java.lang.Double",
		"java.lang.Float", "java.lang.Short", "java.lang.Byte", "java.lang.Character", "java.lang.Object");

	/** The type of the name: a simple type, or the app's class with its bean properties as fields. */
	public synchronized DataType getDataType(String typeName, Collection imports) {
		if (typeName == null) return DataType.getUnspecifiedType();
		DataType t = mDataTypes.get(typeName);
		if (t != null) return t;
		Class cls = typeName.endsWith("[]") || SIMPLE_TYPES.contains(typeName) ? null : loadClass(typeName);
		if (cls != null) t = new JavaDataType(cls, this);
		else {
			t = new DataType(typeName, this);
			if (!typeName.endsWith("[]") && !SIMPLE_TYPES.contains(typeName)) t.setUnknown();
		}
		mDataTypes.put(typeName, t);
		return t;
	}

	public synchronized CodeAnalyzer getCodeAnalyzer() {
		if (mCodeAnalyzer == null) mCodeAnalyzer = new CodeAnalyzer(this);
		return mCodeAnalyzer;
	}
}
