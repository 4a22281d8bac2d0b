// Stand-in for the host IDE framework: a parsed file (XML, JSP, HTML) of a web app as an element tree.
package com.m7.wide.mldoc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.m7.util.UrlUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.parser.Scanner;
import com.m7.wide.mldoc.parser.ScannerTagInfo;
import com.m7.wide.webapp.WebApp;

public abstract class Document {
	private DocumentMetaData mMetaData;
	private WebApp mWebApp;
	private RootElem mRoot;
	private String mText = "";
	private boolean mTextStale;
	private boolean mLayoutStale;
	private int mModifCount;
	private boolean mParsing;
	private DocModifier mModifier;
	private java.util.List<DocumentListener> mListeners = new java.util.ArrayList<DocumentListener>();

	protected Document(DocumentMetaData metaData, WebApp webApp) {
		mMetaData = metaData;
		mWebApp = webApp;
		mRoot = new RootElem(this);
	}

	private boolean mReadOnly;

	/** Writes elements' text; the stand-in keeps each tag's text in step with its attributes already. */
	public static class Generator {
		public void generateTag(TagElem tag, boolean deep) {
		}
	}

	public Generator getGenerator() {
		return new Generator();
	}

	/** A read-only document is shown but never saved. */
	public boolean isReadOnly() { return mReadOnly; }
	public void setReadOnly(boolean readOnly) { mReadOnly = readOnly; }

	/** Gives a document made without a file the URL it stands for. */
	public void setDocumentUrl(URL url) {
		mMetaData = new DocumentMetaData(url, mMetaData.getDocumentType(), mMetaData.getDocumentClassName());
	}

	public DocumentMetaData getMetaData() { return mMetaData; }
	public WebApp getWebApp() { return mWebApp; }
	public URL getDocumentUrl() { return mMetaData.getUrl(); }
	public RootElem getRootElement() { return mRoot; }

	/** Counts edits since the text was last set from the file; 0 means as on disk. */
	public int getModifCount() { return mModifCount; }

	public String getCharsetName() {
		return "UTF-8";
	}

	/** Reads the document's file. */
	public void load() throws DocumentException {
		File file = UrlUtil.getUrlFile(getDocumentUrl());
		try {
			byte[] bytes;
			if (file != null) bytes = Files.readAllBytes(file.toPath());
			else try (InputStream in = getDocumentUrl().openStream()) { bytes = in.readAllBytes(); }
			setText(new String(bytes, Charset.forName(getCharsetName())));
			mModifCount = 0;
		}
		catch (IOException e) {
			throw new DocumentException("cannot read " + getDocumentUrl(), e);
		}
	}

	/** Writes the document's text to its file. */
	public void save() throws IOException {
		File file = UrlUtil.getUrlFile(getDocumentUrl());
		if (file == null) throw new IOException("not a local file: " + getDocumentUrl());
		if (mReadOnly) throw new IOException("read-only: " + getDocumentUrl());
		Files.write(file.toPath(), getText().getBytes(getCharsetName()));
		mModifCount = 0;
		DocumentFactory.saved(this);
	}

	public String getText() {
		if (mTextStale) {
			StringBuilder sb = new StringBuilder();
			mRoot.write(sb);
			mText = sb.toString();
			mTextStale = false;
		}
		return mText;
	}

	/** Replaces the whole text and parses it again. */
	public void setText(String text) {
		preSetText();
		mText = text;
		mTextStale = false;
		mParsing = true;
		try {
			mRoot = new RootElem(this);
			parse(text);
			mRoot.layout(0);
			mLayoutStale = false;
			for (int i = 0; i < mRoot.getChildrenCount(); i++) mRoot.getChild(i).adoptTree(true);
		}
		finally {
			mParsing = false;
		}
		mModifCount++;
		for (DocumentListener l : new java.util.ArrayList<DocumentListener>(mListeners)) l.documentRootChanged(new RootChangedEvent(this));
	}

	/** Parses the text again into a new element tree. */
	public void reparse() {
		int count = mModifCount;
		setText(getText());
		mModifCount = count;
	}

	public void addDocumentListener(DocumentListener l) {
		mListeners.add(l);
	}

	public void removeDocumentListener(DocumentListener l) {
		mListeners.remove(l);
	}

	void fireReplace(java.util.List removed, java.util.List<DocumentElement> added) {
		if (mParsing || mListeners.isEmpty()) return;
		ReplaceEvent e = new ReplaceEvent(ReplaceEvent.ELEMENTS, removed, DocFragmentElem.view(this, added));
		for (DocumentListener l : new java.util.ArrayList<DocumentListener>(mListeners)) l.documentReplace(e);
	}

	void fireAttributes(DocumentElement elem, java.util.Map old, String oldText) {
		if (mParsing) return;
		for (DocumentListener l : new java.util.ArrayList<DocumentListener>(mListeners)) l.elementAttributesModified(elem, old, oldText);
	}

	/** The base for relative URIs of the document: its own URL. */
	public URL getBaseUrl() {
		return getDocumentUrl();
	}

	/** The type names the document imports (a page's import directives); none here. */
	public java.util.Collection getImportedTypeNames() {
		return null;
	}

	/** A taglib directive was added by code. */
	protected void taglibAdded(TagElem directive) {
		directiveParsed(directive);
	}

	/** Called before the text is replaced, so that subclasses drop what they derived from it. */
	protected void preSetText() {
	}

	void elementModified(DocumentElement elem) {
		if (mParsing || !isInTree(elem)) return;
		mTextStale = true;
		mLayoutStale = true;
		mModifCount++;
	}

	private boolean isInTree(DocumentElement e) {
		while (e != null && e != mRoot) e = e.getParent();
		return e == mRoot;
	}

	void ensureLayout() {
		if (mLayoutStale) {
			mLayoutStale = false;
			mRoot.layout(0);
		}
	}

	public int getLength() {
		return getText().length();
	}

	/** The 1-based line of an offset. */
	public int getLine(int offset) {
		String text = getText();
		int line = 1;
		for (int i = 0; i < offset && i < text.length(); i++) if (text.charAt(i) == '\n') line++;
		return line;
	}

	/** The elements that start inside the range, in document order (flags and filter are not used here). */
	public ElementIterator getElementIterator(Range range, int flags, Object filter) {
		return new ElementIterator(this, range);
	}

	/** The plug-ins' localizers for this document. */
	public com.m7.wide.webapp.CompoundLocalizer getCompoundLocalizer() {
		return new com.m7.wide.webapp.CompoundLocalizer(this);
	}

	public DocModifier getModifier() {
		if (mModifier == null) mModifier = new DocModifier(this);
		return mModifier;
	}

	/** Whether new tags are put on lines of their own (XML), or written as they come (pages). */
	protected boolean isFormatted() {
		return true;
	}

	/** The indentation one level adds, as the document's own lines show it. */
	String getIndentUnit() {
		for (String line : getText().split("\n")) {
			int i = 0;
			while (i < line.length() && (line.charAt(i) == ' ' || line.charAt(i) == '\t')) i++;
			if (i > 0 && i < line.length()) return line.charAt(0) == '\t' ? "\t" : line.substring(0, Math.min(i, 4));
		}
		return "\t";
	}

	/** Whether the text has JSP syntax (directives, scriptlets). */
	protected boolean isJspSyntax() {
		return false;
	}

	/** Whether tags follow HTML rules (void tags, names without case). */
	protected boolean isHtmlSyntax() {
		return false;
	}

	/** The definition of a tag, from the document's tag libraries; null when none defines it. */
	public TagDefinition getTagDefinition(String prefix, String name) {
		return null;
	}

	/** Makes a tag element of the class its definition names. */
	public TagElem createTagElement(String prefix, String name) {
		return (TagElem) createTagElement(DocumentElement.TAG, prefix, name);
	}

	public DocumentElement createTagElement(int type, String prefix, String name) {
		if (type == DocumentElement.DIRECTIVE) return createDirectiveElement(name);
		return newTag(getTagDefinition(prefix, name), prefix, name);
	}

	private TagElem newTag(TagDefinition def, String prefix, String name) {
		TagElem elem = instantiate(def, prefix, name);
		elem.initTag(prefix, name, def);
		return elem;
	}

	/** A parsed tag: of the variation that the tag's mapper picks for its attributes, if any. */
	private TagElem createParsedTag(String prefix, String name, ScannerTagInfo info) {
		TagDefinition def = getTagDefinition(prefix, name);
		TagVariationMapper mapper = def == null ? null : def.getVariationMapper();
		if (mapper != null) {
			java.util.Map<String, String> attrs = new java.util.HashMap<String, String>();
			for (java.util.Map.Entry<String, com.m7.wide.mldoc.parser.StringPos> e : info.getAttributeValues().entrySet())
				attrs.put(e.getKey(), e.getValue().mString == null ? "" : e.getValue().mString);
			TagDefinition variation = def.getVariation(mapper.computeVariationName(name, attrs));
			if (variation != null) def = variation;
		}
		return newTag(def, prefix, name);
	}

	/** Overridden by documents that bind tags to classes of their own. */
	protected TagElem instantiate(TagDefinition def, String prefix, String name) {
		String className = def != null ? def.getElementClassName() : null;
		if (className != null) {
			try {
				Class<?> cls = Class.forName(className, true, getElementClassLoader());
				Constructor<?> ctor = cls.getConstructor(Document.class);
				return (TagElem) ctor.newInstance(this);
			}
			catch (Throwable e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot make element " + className, e);
			}
		}
		return new TagElem(this);
	}

	protected ClassLoader getElementClassLoader() {
		return Document.class.getClassLoader();
	}

	/** A JSP directive element ("taglib", "page", "include"). */
	protected TagElem createDirectiveElement(String name) {
		TagElem e = new DirectiveElem(this);
		e.initTag(null, name, null);
		return e;
	}

	/** Called when the parser meets a directive, before the tags after it. */
	protected void directiveParsed(TagElem directive) {
	}

	/** Called when the parser meets a declaration ("<!DOCTYPE ...>", "<?xml ...?>"). */
	protected void declarationParsed(String text) {
	}

	String decodeAttr(String raw) {
		if (isJspSyntax() || raw.indexOf('&') < 0) return raw;
		return raw.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	String encodeAttr(String value) {
		if (isJspSyntax() || value == null) return value;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static final String[] VOID_TAGS = { "br", "img", "input", "hr", "meta", "link", "base", "area", "col", "param", "frame" };

	private void parse(String text) {
		Scanner sc = new Scanner(text, isJspSyntax());
		Deque<DocumentElement> stack = new ArrayDeque<DocumentElement>();
		stack.push(mRoot);
		while (sc.next()) {
			String tok = text.substring(sc.mStart, sc.mEnd);
			DocumentElement parent = stack.peek();
			switch (sc.mKind) {
				case Scanner.TEXT:
					add(parent, new TextElem(this, DocumentElement.TEXT, tok));
					break;
				case Scanner.COMMENT:
					add(parent, new TextElem(this, DocumentElement.COMMENT, tok));
					break;
				case Scanner.SCRIPT:
					add(parent, new TextElem(this, DocumentElement.SCRIPT, tok));
					break;
				case Scanner.DECLARATION:
					add(parent, new TextElem(this, DocumentElement.DECLARATION, tok));
					declarationParsed(tok);
					break;
				case Scanner.DIRECTIVE: {
					TagElem d = createDirectiveElement(sc.mTagInfo.getName());
					d.initFromSource(tok, sc.mTagInfo);
					add(parent, d);
					directiveParsed(d);
					break;
				}
				case Scanner.START_TAG: {
					ScannerTagInfo info = sc.mTagInfo;
					String qname = info.getName();
					int colon = qname.indexOf(':');
					String prefix = colon > 0 ? qname.substring(0, colon) : null;
					String name = colon > 0 ? qname.substring(colon + 1) : qname;
					if (isHtmlSyntax() && prefix == null) name = name.toLowerCase();
					TagElem e = createParsedTag(prefix, name, info);
					e.initFromSource(tok, info);
					add(parent, e);
					if (!info.isSelfEnded() && !(isHtmlSyntax() && prefix == null && isVoid(name))) stack.push(e);
					break;
				}
				case Scanner.END_TAG: {
					DocumentElement match = null;
					for (DocumentElement open : stack) {
						if (open instanceof TagElem && sameName(((TagElem) open).getQualifiedName(), sc.mEndTagName)) {
							match = open;
							break;
						}
					}
					if (match == null) add(parent, new TextElem(this, DocumentElement.TEXT, tok));
					else {
						while (stack.peek() != match) stack.pop();
						match.mEndText = tok;
						stack.pop();
					}
					break;
				}
			}
		}
	}

	private boolean sameName(String a, String b) {
		return isHtmlSyntax() ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	private static boolean isVoid(String name) {
		for (String v : VOID_TAGS) if (v.equals(name)) return true;
		return false;
	}

	private static void add(DocumentElement parent, DocumentElement child) {
		if (parent.mChildren == null) parent.mChildren = new ArrayList<DocumentElement>();
		parent.mChildren.add(child);
		child.mParent = parent;
	}

	/** The document's own checks: every element's validate, in document order. */
	public List<FileMessage> doValidate() {
		List<FileMessage> errors = new ArrayList<FileMessage>();
		ElementIterator it = new ElementIterator(this);
		while (it.hasNext()) it.nextElement().validate(errors);
		return errors;
	}

	public String toString() {
		return String.valueOf(getDocumentUrl());
	}
}
