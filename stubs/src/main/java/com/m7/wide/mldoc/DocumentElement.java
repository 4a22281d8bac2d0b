// Stand-in for the host IDE framework: a node of a document's element tree.
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;

/**
 * Every character of a document's text belongs to one element: a tag owns its start text and
 * end text and holds its children between them. Offsets are laid out again after edits.
 */
public abstract class DocumentElement implements Cloneable {
	public static final int ROOT = 0;
	public static final int TEXT = 1;
	public static final int COMMENT = 2;
	public static final int TAG = 3;
	public static final int DIRECTIVE = 4;
	public static final int SCRIPT = 5;
	public static final int DECLARATION = 6;
	public static final int FRAGMENT = 7;

	protected Document mDocument;
	DocumentElement mParent;
	List<DocumentElement> mChildren;
	String mStartText = "";
	String mEndText = "";
	int mOffset;
	int mTotalLength;
	private boolean mAdopted;

	protected DocumentElement(Document doc) {
		mDocument = doc;
	}

	public abstract int getType();

	public Document getDocument() {
		return mDocument;
	}

	public DocumentElement getParent() {
		return mParent;
	}

	public int getChildrenCount() {
		return mChildren == null ? 0 : mChildren.size();
	}

	public DocumentElement getChild(int i) {
		return mChildren.get(i);
	}

	public List<DocumentElement> getChildren() {
		return mChildren == null ? Collections.<DocumentElement>emptyList() : Collections.unmodifiableList(mChildren);
	}

	public int indexOf(DocumentElement child) {
		return mChildren == null ? -1 : mChildren.indexOf(child);
	}

	/** Adds a child at the end; an element new to the document is laid out like its siblings. */
	public void appendChild(DocumentElement child) {
		insertChildBefore(child, null);
	}

	public void insertChildBefore(DocumentElement child, DocumentElement before) {
		if (child instanceof DocFragmentElem) {
			for (DocumentElement c : new ArrayList<DocumentElement>(child.getChildren())) insertChildBefore(c, before);
			return;
		}
		if (child.mParent != null) child.mParent.removeChild(child);
		if (mChildren == null) mChildren = new ArrayList<DocumentElement>();
		int index = before == null ? mChildren.size() : mChildren.indexOf(before);
		if (index < 0) index = mChildren.size();
		index = Formatter.beforeInsert(this, child, index);
		mChildren.add(index, child);
		child.mParent = this;
		childrenChanged();
		if (isAdopted() || getType() == ROOT) child.adoptTree(true);
		if (mDocument != null && (isAdopted() || getType() == ROOT))
			mDocument.fireReplace(java.util.Collections.emptyList(), java.util.Collections.singletonList(child));
	}

	/**
	 * Where a new element will go: until it joins, its editor sees the parent, and its offset is
	 * the end of the parent's content.
	 */
	public void setInsertionParent(DocumentElement parent) {
		if (mParent != null || parent == null) return;
		mParent = parent;
		mOffset = parent.getModelOffset() + parent.getTotalModelLength() - parent.getEndText().length();
	}

	public void removeChild(DocumentElement child) {
		if (mChildren == null || !mChildren.remove(child)) return;
		boolean inTree = child.isAdopted();
		childrenChanged();
		child.mParent = null;
		child.adoptTree(false);
		if (mDocument != null && inTree) mDocument.fireReplace(java.util.Collections.singletonList(child), java.util.Collections.emptyList());
	}

	void childrenChanged() {
		if (mDocument != null) mDocument.elementModified(this);
	}

	void adoptTree(boolean adopted) {
		setAdopted(adopted);
		for (int i = 0; i < getChildrenCount(); i++) getChild(i).adoptTree(adopted);
	}

	/** Whether the element comes from another file (an included page's). */
	public boolean isExternal() {
		return false;
	}

	public boolean isAdopted() {
		return mAdopted;
	}

	/** Called when the element joins (true) or leaves (false) its document's tree. */
	public void setAdopted(boolean adopted) {
		mAdopted = adopted;
	}

	public int getModelOffset() {
		if (mDocument != null) mDocument.ensureLayout();
		return mOffset;
	}

	/** The length of the element's own start text (a tag's start tag). */
	public int getModelLength() {
		return mStartText.length();
	}

	/** The length of the whole element, children and end tag included. */
	public int getTotalModelLength() {
		if (mDocument != null) mDocument.ensureLayout();
		return mTotalLength;
	}

	/** The element's own text: a tag's start tag, a text's characters. */
	public String getText() {
		return mStartText;
	}

	public String getEndText() {
		return mEndText;
	}

	/** The whole text of the element, children included. */
	public String getTotalText() {
		StringBuilder sb = new StringBuilder();
		write(sb);
		return sb.toString();
	}

	void write(StringBuilder sb) {
		sb.append(mStartText);
		for (int i = 0; i < getChildrenCount(); i++) getChild(i).write(sb);
		sb.append(mEndText);
	}

	int layout(int pos) {
		mOffset = pos;
		pos += mStartText.length();
		for (int i = 0; i < getChildrenCount(); i++) pos = getChild(i).layout(pos);
		pos += mEndText.length();
		mTotalLength = pos - mOffset;
		return pos;
	}

	public TagDefinition getTagDefinition() {
		return null;
	}

	/** The tag's prefix ("html" of "html:form"); null for tags without one and for other elements. */
	public String getTagPrefix() {
		return null;
	}

	/**
	 * Told by the host when a file that the document depends on changes; returns what the host
	 * must do: 0 nothing, 1 parse the document again, 2 recompute its variables.
	 */
	public int fileChanged(java.net.URL url) {
		return 0;
	}

	public Collection<TagAttribute> getAttributes() {
		return Collections.emptyList();
	}

	public AttributeValue getAttributeValue(String name) {
		return null;
	}

	public void setAttributeValue(String name, AttributeValue value) {
	}

	public void setAttributeValues(java.util.Map values) {
	}

	/** Places a new element (not in the tree) at an offset, as if it stood there. */
	public void setModelOffset(int offset) {
		mOffset = offset;
	}

	/** Adds this element's own messages; the host calls it for every element of a validated document. */
	public void validate(List errors) {
	}

	/** Defines and references this element's artifacts; the host calls it for every element it collects. */
	public void collectArtifacts(IArtifactCollectionMgr mgr) {
	}

	/** Drops what the element derived from its attributes. */
	protected void invalidateCache(boolean invalidateAttrValuesCache) {
	}

	/** A copy outside the tree, with its children when deep. */
	public Object clone(boolean deep) {
		DocumentElement copy = (DocumentElement) clone();
		if (!deep) copy.mChildren = null;
		return copy;
	}

	/** A deep copy outside the tree. */
	public Object clone() {
		try {
			DocumentElement copy = (DocumentElement) super.clone();
			copy.mParent = null;
			copy.mAdopted = false;
			copy.cloneFields();
			if (mChildren != null) {
				copy.mChildren = new ArrayList<DocumentElement>();
				for (DocumentElement child : mChildren) {
					DocumentElement c = (DocumentElement) child.clone();
					c.mParent = copy;
					copy.mChildren.add(c);
				}
			}
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	protected void cloneFields() {
	}

	public String toString() {
		return getText();
	}
}
