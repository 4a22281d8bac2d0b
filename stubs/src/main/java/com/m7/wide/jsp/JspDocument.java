// Stand-in for the host IDE framework: a JSP or HTML page: taglib directives, custom tags from TLDs, page variables.
package com.m7.wide.jsp;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.m7.util.ObjectUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagLibDocument;
import com.m7.wide.mldoc.TagLibrary;
import com.m7.wide.mldoc.elemkit.TagLibElem;
import com.m7.wide.mldoc.elemkit.VarDeclarationElem;
import com.m7.wide.mldoc.elemkit.VariableScope;
import com.m7.wide.webapp.ExternalVariable;
import com.m7.wide.webapp.Variable;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

public class JspDocument extends Document implements TagLibDocument, VariableScope {
	private Map<String, TagLibrary> mPrefixes = new LinkedHashMap<String, TagLibrary>();

	public JspDocument(DocumentMetaData metaData, WebApp webApp) throws DocumentException {
		super(metaData, webApp);
	}

	protected boolean isJspSyntax() {
		return getMetaData().getDocumentType().equals("text/jsp");
	}

	protected boolean isHtmlSyntax() {
		return true;
	}

	protected boolean isFormatted() {
		return false;
	}

	protected void preSetText() {
		super.preSetText();
		mPrefixes.clear();
	}

	protected TagElem createDirectiveElement(String name) {
		TagElem e = name.equals("taglib") ? new TagLibElem(this) : name.equals("page") ? new PageDirectiveElem(this) : null;
		if (e == null) return super.createDirectiveElement(name);
		e.initTag(null, name, null);
		return e;
	}

	/** A directive made as a tag is named "directive-" and the directive's name ("directive-page"). */
	public DocumentElement createTagElement(int type, String prefix, String name) {
		if (prefix == null && name.startsWith("directive-")) return createDirectiveElement(name.substring(10));
		return super.createTagElement(type, prefix, name);
	}

	/** A taglib directive makes its prefix's tags known to the rest of the page. */
	protected void directiveParsed(TagElem directive) {
		if (directive instanceof TagLibElem) addTagLib((TagLibElem) directive);
	}

	public void addTagLib(TagLibElem directive) {
		String uri = directive.getUri(), prefix = directive.getPrefix();
		if (uri == null || prefix == null || !(getWebApp() instanceof JavaWebApp)) return;
		URL tld = ((JavaWebApp) getWebApp()).findTaglib(uri);
		directive.setTaglibUrl(tld);
		List<URL> extras = getWebApp().getTagLibExtraInfoUrls(tld, uri, "text/jsp");
		mPrefixes.put(prefix, TagLibrary.getTagLibrary(tld, uri, extras.isEmpty() ? null : extras.get(0)));
	}

	public TagDefinition getTagDefinition(String prefix, String name) {
		if (prefix == null) return HtmlTagLibrary.get().getTagDefinition(name);
		TagLibrary lib = mPrefixes.get(prefix);
		return lib == null ? null : lib.getTagDefinition(name);
	}

	public String getPrefix(String uniqueId) {
		for (Map.Entry<String, TagLibrary> e : mPrefixes.entrySet()) if (uniqueId.equals(e.getValue().getUniqueId())) return e.getKey();
		return null;
	}

	public String getPrefix(URL tagLibUrl) {
		for (Map.Entry<String, TagLibrary> e : mPrefixes.entrySet()) if (ObjectUtil.equalObjects(tagLibUrl, e.getValue().getUrl())) return e.getKey();
		return null;
	}

	public Collection<TagLibrary> getTagLibraries() {
		return mPrefixes.values();
	}

	/** The plug-ins' external variables of the page. */
	public List<ExternalVariable> getExternalVariables() {
		List<ExternalVariable> list = new ArrayList<ExternalVariable>();
		for (WebAppPlugin p : getWebApp().getPlugins()) list.addAll(p.getExternalVars(this));
		return list;
	}

	public List<Variable> getVariables(DocumentElement at) {
		List<Variable> list = new ArrayList<Variable>(getExternalVariables());
		ElementIterator it = new ElementIterator(this);
		while (it.hasNext()) {
			DocumentElement e = it.nextElement();
			if (e == at) break;
			if (e instanceof VarDeclarationElem) {
				VarDeclarationElem v = (VarDeclarationElem) e;
				for (int i = 0; i < v.getCountVariables(); i++) if (v.getVariable(i) != null) list.add(v.getVariable(i));
			}
		}
		return list;
	}

	public Variable getVariable(String name, DocumentElement at) {
		Variable found = null;
		for (Variable v : getVariables(at)) if (name.equals(v.getName())) found = v;
		return found;
	}
}
