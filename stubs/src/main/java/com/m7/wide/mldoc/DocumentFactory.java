// Stand-in for the host IDE framework: makes the document of a URL, of the class its document type names.
package com.m7.wide.mldoc;

import java.net.URL;

import com.m7.wide.webapp.WebApp;

public class DocumentFactory {
	public static DocumentMetaData getMetaData(URL url, WebApp webApp) {
		String type = webApp.getDocumentType(url);
		return new DocumentMetaData(url, type, webApp.getDocumentClassName(type));
	}

	/** The parsed document, shared while its file stays as it was read. */
	public static Document createDocument(URL url, WebApp webApp) throws DocumentException {
		Document doc = webApp.getCachedDocument(url);
		if (doc != null) return doc;
		doc = newDocument(getMetaData(url, webApp), webApp);
		doc.load();
		webApp.cacheDocument(doc);
		return doc;
	}

	/** The file's document read anew, not shared (what is derived from it stays its own). */
	public static Document loadDocument(URL url, WebApp webApp) throws DocumentException {
		Document doc = newDocument(getMetaData(url, webApp), webApp);
		doc.load();
		return doc;
	}

	/** An empty document of the type, with no file. */
	public static Document createDocument(String docType, WebApp webApp) {
		try {
			return newDocument(new DocumentMetaData(null, docType, webApp.getDocumentClassName(docType)), webApp);
		}
		catch (DocumentException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Document newDocument(DocumentMetaData md, WebApp webApp) throws DocumentException {
		URL url = md.getUrl();
		try {
			Class<?> cls = Class.forName(md.getDocumentClassName());
			return (Document) cls.getConstructor(DocumentMetaData.class, WebApp.class).newInstance(md, webApp);
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw new DocumentException("cannot make the document of " + url, e.getCause());
		}
		catch (ReflectiveOperationException e) {
			throw new DocumentException("cannot make the document of " + url, e);
		}
	}

	/** A saved document is the file's document again, and whoever tracks its file hears of the change. */
	static void saved(Document doc) {
		doc.getWebApp().cacheDocument(doc);
		com.m7.wide.FileChangeNotifier.poll();
	}
}
