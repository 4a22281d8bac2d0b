// Stand-in for the host IDE framework: a tag of a document; plug-ins bind subclasses to their tags.
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.m7.wide.mldoc.parser.Scanner;
import com.m7.wide.mldoc.parser.ScannerTagInfo;
import com.m7.wide.mldoc.parser.StringPos;

/**
 * The start text is kept as written; an attribute change splices the new value into it, so the
 * rest of the tag keeps its form.
 */
public class TagElem extends DocumentElement {
	String mPrefix;
	String mName;
	TagDefinition mTagDef;
	/** Read from the document's text, not made by code. */
	boolean mSourced;
	private Map<String, AttributeValue> mAttrs = new LinkedHashMap<String, AttributeValue>();

	public TagElem(Document doc) {
		super(doc);
	}

	public int getType() {
		return TAG;
	}

	/** Sets the name and definition; the host does this when it makes the element. */
	public void initTag(String prefix, String name, TagDefinition def) {
		mPrefix = prefix;
		mName = name;
		mTagDef = def;
		if (mStartText.length() == 0) mStartText = "<" + getQualifiedName() + "/>";
	}

	/** Takes the start tag's text and attributes as parsed. */
	void initFromSource(String startText, ScannerTagInfo info) {
		mStartText = startText;
		mSourced = true;
		mAttrs.clear();
		for (Map.Entry<String, StringPos> e : info.getAttributeValues().entrySet()) {
			String raw = e.getValue().mString;
			mAttrs.put(e.getKey(), new AttributeValue(raw == null ? "" : mDocument.decodeAttr(raw), mDocument.isJspSyntax()));
		}
	}

	public String getTagPrefix() {
		return mPrefix;
	}

	public String getTagName() {
		return mName;
	}

	public String getQualifiedName() {
		return mPrefix == null || mPrefix.length() == 0 ? mName : mPrefix + ":" + mName;
	}

	public TagDefinition getTagDefinition() {
		if (mTagDef == null) mTagDef = new TagDefinition(mName, null);
		return mTagDef;
	}

	/** The definition's attributes, and those written on the tag that it does not define. */
	public Collection<TagAttribute> getAttributes() {
		List<TagAttribute> list = new ArrayList<TagAttribute>();
		TagDefinition def = getTagDefinition();
		for (TagAttribute a : def.getAttributes()) if (!a.isPseudo()) list.add(a);
		for (String name : mAttrs.keySet()) if (def.getAttribute(name) == null) list.add(new TagAttribute(name));
		return list;
	}

	public List<String> getAttributeNames() {
		return new ArrayList<String>(mAttrs.keySet());
	}

	public AttributeValue getAttributeValue(String name) {
		return mAttrs.get(name);
	}

	/** Sets or (with null) removes an attribute. */
	public void setAttributeValue(String name, AttributeValue value) {
		if (value == null && !mAttrs.containsKey(name)) return;
		// XML documents have no expressions: their values are literals
		if (value != null && mDocument != null && !mDocument.isJspSyntax() && value.getKind() != AttributeValue.LITERAL)
			value = new AttributeValue(value.getString(), false);
		if (value != null && value.equals(mAttrs.get(name))) return;
		java.util.Map<String, AttributeValue> old = new LinkedHashMap<String, AttributeValue>(mAttrs);
		String oldText = mStartText;
		if (value == null) mAttrs.remove(name);
		else mAttrs.put(name, value);
		mStartText = spliceAttribute(mStartText, name, value);
		invalidateCache(true);
		childrenChanged();
		if (mDocument != null && isAdopted()) mDocument.fireAttributes(this, old, oldText);
	}

	private String spliceAttribute(String text, String name, AttributeValue value) {
		ScannerTagInfo info = Scanner.scanTag(text, mDocument);
		StringPos pos = info.getAttributeValue(name);
		int nameOff = info.getAttributeNameOffset(name);
		if (value == null) {
			if (nameOff < 0) return text;
			int end = pos.mLength < 0 ? nameOff + name.length() : pos.mOffset + pos.mLength + (info.getQuote(name) != 0 ? 1 : 0);
			int start = nameOff;
			while (start > 0 && Character.isWhitespace(text.charAt(start - 1))) start--;
			return text.substring(0, start) + text.substring(end);
		}
		String encoded = mDocument == null ? value.getString() : mDocument.encodeAttr(value.getString());
		if (pos != null && pos.mLength >= 0 && info.getQuote(name) != 0) {
			return text.substring(0, pos.mOffset) + encoded + text.substring(pos.mOffset + pos.mLength);
		}
		if (nameOff >= 0) text = spliceAttribute(text, name, null);
		int insert = text.endsWith("/>") || text.endsWith("%>") ? text.length() - 2 : text.endsWith(">") ? text.length() - 1 : text.length();
		while (insert > 0 && Character.isWhitespace(text.charAt(insert - 1))) insert--;
		return text.substring(0, insert) + " " + name + "=\"" + encoded + "\"" + text.substring(insert);
	}

	private com.m7.wide.webapp.ValueReference mValueRef;
	private boolean mValueRefDone;

	/** The value the tag shows or edits, computed once (until its attributes change). */
	public com.m7.wide.webapp.ValueReference getValueRef() {
		if (!mValueRefDone) {
			mValueRefDone = true;
			mValueRef = computeValueRef();
		}
		return mValueRef;
	}

	/** Binds the tag to a value: its name and property attributes. */
	public void setValueRef(com.m7.wide.webapp.ValueReference ref) {
		setAttributeValue("name", ref == null ? null : new AttributeValue(ref.getVariable().getName()));
		setAttributeValue("property", ref == null || ref.getFieldName() == null ? null : new AttributeValue(ref.getFieldName()));
		mValueRef = ref;
		mValueRefDone = true;
	}

	/**
	 * By default tags that show or edit values, and custom tags, take the page variable that
	 * "name" names, at the "property" path; other tags have none.
	 */
	protected com.m7.wide.webapp.ValueReference computeValueRef() {
		if (!(this instanceof com.m7.wide.mldoc.elemkit.ValueRefElem) && mPrefix == null) return null;
		String name = ElementUtil.getFixedAttrValue(this, "name");
		if (name == null || !(mDocument instanceof com.m7.wide.mldoc.elemkit.VariableScope)) return null;
		com.m7.wide.webapp.Variable var = ((com.m7.wide.mldoc.elemkit.VariableScope) mDocument).getVariable(name, this);
		return var == null ? null : new com.m7.wide.webapp.ValueReference(var, ElementUtil.getFixedAttrValue(this, "property"));
	}

	protected void invalidateCache(boolean invalidateAttrValuesCache) {
		mValueRefDone = false;
		mValueRef = null;
		super.invalidateCache(invalidateAttrValuesCache);
	}

	/** Sets several attributes (null values remove). */
	public void setAttributeValues(java.util.Map values) {
		if (values != null) for (Object o : values.entrySet()) {
			java.util.Map.Entry e = (java.util.Map.Entry) o;
			setAttributeValue((String) e.getKey(), (AttributeValue) e.getValue());
		}
	}

	/** Where the attribute's value stands in the document, or the whole start tag when it has none. */
	public Range getAttributeRange(String name) {
		int base = getModelOffset();
		ScannerTagInfo info = Scanner.scanTag(mStartText, mDocument);
		StringPos pos = info == null ? null : info.getAttributeValue(name);
		if (pos == null || pos.mLength < 0) return new Range(base, getModelLength());
		return new Range(base + pos.mOffset, pos.mLength);
	}

	/** A self-ended tag is opened to take children. */
	public void insertChildBefore(DocumentElement child, DocumentElement before) {
		ensureEndTag();
		super.insertChildBefore(child, before);
	}

	public boolean isSelfEnded() {
		return mEndText.length() == 0 && mStartText.endsWith("/>");
	}

	/** Closes a tag without children as <tag ... />, or opens it again. */
	public void setSelfEnded(boolean selfEnded) {
		if (!selfEnded) ensureEndTag();
		else if (!isSelfEnded() && getChildrenCount() == 0 && mStartText.endsWith(">")) {
			mStartText = mStartText.substring(0, mStartText.length() - 1) + "/>";
			mEndText = "";
		}
	}

	/** Opens a self-ended tag so that it can hold children. */
	public void ensureEndTag() {
		if (mEndText.length() == 0) {
			if (mStartText.endsWith("/>")) {
				int end = mStartText.length() - 2;
				while (end > 0 && Character.isWhitespace(mStartText.charAt(end - 1))) end--;
				mStartText = mStartText.substring(0, end) + ">";
			}
			mEndText = "</" + getQualifiedName() + ">";
		}
	}

	protected void cloneFields() {
		mAttrs = new LinkedHashMap<String, AttributeValue>(mAttrs);
	}

	public String toString() {
		return getQualifiedName();
	}
}
