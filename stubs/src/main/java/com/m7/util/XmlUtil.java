// Stand-in for the host IDE framework: DOM helpers for the plug-ins' own XML data files.
package com.m7.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
	public static Element parse(URL url) throws IOException {
		if (url == null) throw new IOException("no URL");
		try (InputStream in = url.openStream()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return f.newDocumentBuilder().parse(in, url.toExternalForm()).getDocumentElement();
		}
		catch (IOException e) {
			throw e;
		}
		catch (Exception e) {
			throw new IOException(url + ": " + e.getMessage(), e);
		}
	}

	/** The attribute's value, or null when it is absent. */
	public static String getElemAttrValue(Element elem, String name) {
		return elem != null && elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	/** The first child element with the name, or null. */
	public static Element getFirstNamedElement(Element parent, String name) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
		}
		return null;
	}

	/** The trimmed text of the first child element with the name, or null. */
	public static String getTagText(Element parent, String name) {
		Element e = getFirstNamedElement(parent, name);
		return e == null ? null : e.getTextContent().trim();
	}

	public static boolean getTagBoolValue(Element parent, String name) {
		return "true".equalsIgnoreCase(getTagText(parent, name));
	}
}
