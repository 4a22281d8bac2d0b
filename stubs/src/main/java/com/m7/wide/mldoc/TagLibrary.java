// Stand-in for the host IDE framework: a tag library read from a TLD (JSP) or a DTD (XML), with .tlei extras.
package com.m7.wide.mldoc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.m7.util.UrlUtil;
import com.m7.util.XmlUtil;
import com.m7.wide.LogMgr;

public class TagLibrary {
	private static final Map<String, TagLibrary> sCache = new HashMap<String, TagLibrary>();

	private URL mUrl;
	private String mUniqueId;
	private String mShortName;
	private Map<String, TagDefinition> mTags = new LinkedHashMap<String, TagDefinition>();

	public TagLibrary(URL url, String uniqueId) {
		mUrl = url;
		mUniqueId = uniqueId;
	}

	/** The TLD or DTD this library was read from; null for a library of the host's own. */
	public URL getUrl() { return mUrl; }
	/** The taglib URI of a TLD. */
	public String getUniqueId() { return mUniqueId; }
	public String getShortName() { return mShortName; }

	public TagDefinition getTagDefinition(String name) {
		return mTags.get(name);
	}

	public Collection<TagDefinition> getTagDefinitions() {
		return mTags.values();
	}

	public TagDefinition addTagDefinition(String name) {
		return mTags.computeIfAbsent(name, n -> new TagDefinition(n, this));
	}

	/** The library of a TLD or DTD (by extension) with the extra info of the .tlei URL, cached. */
	public static synchronized TagLibrary getTagLibrary(URL url, String uniqueId, URL extraInfoUrl) {
		String key = url + "|" + extraInfoUrl;
		TagLibrary lib = sCache.get(key);
		if (lib == null) {
			lib = new TagLibrary(url, uniqueId);
			try {
				if (url != null && url.getPath().toLowerCase().endsWith(".tld")) lib.readTld();
				else if (url != null) lib.readDtd();
			}
			catch (IOException e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot read tag library " + url, e);
			}
			if (extraInfoUrl != null) lib.readExtraInfo(extraInfoUrl);
			sCache.put(key, lib);
		}
		return lib;
	}

	private void readTld() throws IOException {
		Element root = XmlUtil.parse(mUrl);
		mShortName = firstText(root, "short-name", "shortname");
		if (mUniqueId == null) mUniqueId = XmlUtil.getTagText(root, "uri");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"tag".equals(n.getNodeName())) continue;
			TagDefinition def = addTagDefinition(XmlUtil.getTagText((Element) n, "name"));
			String body = firstText((Element) n, "body-content", "bodycontent");
			def.setEmpty("empty".equalsIgnoreCase(body));
			for (Node a = n.getFirstChild(); a != null; a = a.getNextSibling()) {
				if (!(a instanceof Element) || !"attribute".equals(a.getNodeName())) continue;
				TagAttribute attr = def.addAttribute(XmlUtil.getTagText((Element) a, "name"));
				attr.setRequired(XmlUtil.getTagBoolValue((Element) a, "required"));
			}
		}
	}

	private static String firstText(Element e, String name, String otherName) {
		String text = XmlUtil.getTagText(e, name);
		return text != null ? text : XmlUtil.getTagText(e, otherName);
	}

	private static final Pattern DTD_ELEMENT = Pattern.compile("<!ELEMENT\\s+([\\w.:-]+)\\s+([^>]*)>");
	private static final Pattern DTD_ATTLIST = Pattern.compile("<!ATTLIST\\s+([\\w.:-]+)\\s+([^>]*)>");
	private static final Pattern DTD_ENTITY = Pattern.compile("<!ENTITY\\s+%\\s+([\\w.:-]+)\\s+\"([^\"]*)\"\\s*>");
	private static final Pattern DTD_ATTR = Pattern.compile(
		"([\\w.:-]+)\\s+(\\([^)]*\\)|[A-Z]+)\\s+(#REQUIRED|#IMPLIED|#FIXED\\s+(\"[^\"]*\"|'[^']*')|\"[^\"]*\"|'[^']*')");

	/** Reads the ELEMENT and ATTLIST declarations; parameter entities are expanded. */
	private void readDtd() throws IOException {
		String dtd;
		try (InputStream in = mUrl.openStream()) {
			dtd = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		dtd = dtd.replaceAll("(?s)<!--.*?-->", "");
		Map<String, String> entities = new HashMap<String, String>();
		Matcher m = DTD_ENTITY.matcher(dtd);
		while (m.find()) entities.put(m.group(1), m.group(2));
		for (int pass = 0; pass < 5 && dtd.contains("%"); pass++) {
			for (Map.Entry<String, String> e : entities.entrySet())
				dtd = dtd.replace("%" + e.getKey() + ";", e.getValue());
		}
		m = DTD_ELEMENT.matcher(dtd);
		while (m.find()) {
			TagDefinition def = addTagDefinition(m.group(1));
			String model = m.group(2).trim();
			def.setEmpty(model.equals("EMPTY"));
			Matcher names = Pattern.compile("[\\w.:-]+").matcher(model.replace("#PCDATA", ""));
			while (names.find()) {
				String child = names.group();
				if (!child.equals("EMPTY") && !child.equals("ANY") && !def.getChildNames().contains(child))
					def.getChildNames().add(child);
			}
		}
		m = DTD_ATTLIST.matcher(dtd);
		while (m.find()) {
			TagDefinition def = addTagDefinition(m.group(1));
			Matcher a = DTD_ATTR.matcher(m.group(2));
			while (a.find()) {
				TagAttribute attr = def.addAttribute(a.group(1));
				String type = a.group(2), dflt = a.group(3);
				attr.setRequired(dflt.equals("#REQUIRED"));
				if (type.startsWith("(")) attr.setEnumeration(type.substring(1, type.length() - 1).replace(" ", "").split("\\|"));
				if (dflt.startsWith("\"") || dflt.startsWith("'")) attr.setDefaultValue(dflt.substring(1, dflt.length() - 1));
			}
		}
	}

	/**
	 * Reads a plug-in's .tlei file: for each tag its element, view and editor classes, help id,
	 * variation mapper, params and extras (a tag with a variation name adds that variation of the tag), and for each attribute its subtype, variation, editor, group and
	 * params; pseudo-attributes exist only here.
	 */
	private void readExtraInfo(URL url) {
		Element root;
		try {
			root = XmlUtil.parse(url);
		}
		catch (IOException e) {
			LogMgr.getUnhandledExceptionLogger().warn("cannot read " + url);
			return;
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"tag".equals(n.getNodeName())) continue;
			Element t = (Element) n;
			TagDefinition def = addTagDefinition(t.getAttribute("name"));
			if (t.hasAttribute("variation")) def = def.addVariation(t.getAttribute("variation"));
			if (t.hasAttribute("variation-mapper")) def.setVariationMapperClassName(t.getAttribute("variation-mapper"));
			def.setExtraInfoUrl(url);
			if (t.hasAttribute("class")) def.setElementClassName(t.getAttribute("class"));
			if (t.hasAttribute("view")) def.setViewClassName(t.getAttribute("view"));
			if (t.hasAttribute("editor")) def.setTagEditorClassName(t.getAttribute("editor"));
			if (t.hasAttribute("help")) def.setHelpId(t.getAttribute("help"));
			if (t.hasAttribute("label")) def.setDisplayName(t.getAttribute("label"));
			for (Node c = t.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (!(c instanceof Element)) continue;
				Element e = (Element) c;
				String kind = e.getNodeName();
				if (kind.equals("attribute") || kind.equals("pseudo-attribute")) {
					TagAttribute attr = def.addAttribute(e.getAttribute("name"));
					attr.setPseudo(kind.equals("pseudo-attribute"));
					if (e.hasAttribute("subtype")) attr.setSubType(e.getAttribute("subtype"));
					if (e.hasAttribute("variation")) attr.setSubTypeVariation(e.getAttribute("variation"));
					if (e.hasAttribute("editor")) attr.setEditorClassName(e.getAttribute("editor"));
					if (e.hasAttribute("group")) attr.setGroup(e.getAttribute("group"));
					if (e.hasAttribute("label")) attr.setLabel(e.getAttribute("label"));
					if (e.hasAttribute("required")) attr.setRequired("true".equals(e.getAttribute("required")));
					if (e.hasAttribute("values")) attr.setEnumeration(e.getAttribute("values").split("\\|"));
					if (e.hasAttribute("type")) attr.setValueType(e.getAttribute("type"));
					attr.setEditorParam("true".equals(e.getAttribute("editor-param")));
					Map<String, String> params = readParams(e);
					if (!params.isEmpty()) attr.setParams(params);
				}
				else if (kind.equals("param")) def.getElementParams().put(e.getAttribute("name"), e.getAttribute("value"));
				else {
					List<Element> list = (List<Element>) def.getExtras().computeIfAbsent(kind, k -> new ArrayList<Element>());
					list.add(e);
				}
			}
		}
	}

	private static Map<String, String> readParams(Element e) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && c.getNodeName().equals("param"))
				params.put(((Element) c).getAttribute("name"), ((Element) c).getAttribute("value"));
		}
		return params;
	}
}
