// Stand-in for the host IDE framework: a diagram of the tag elements of a document, kept up to date with it.
package com.m7.wide.jstudio.diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentListener;
import com.m7.wide.mldoc.ReplaceEvent;
import com.m7.wide.mldoc.RootChangedEvent;
import com.m7.wide.mldoc.TagElem;

/**
 * A DiagramView whose roots are tag elements of a source document (of the classes
 * getTagClasses names). It listens to the document: when elements are added, removed or
 * changed it builds the diagram again from the roots still in the document; when the whole
 * document is parsed again, the roots are looked up again in the new element tree (same class
 * and same start tag). Without roots left, it calls init.
 */
public class TagElemView extends DiagramView {
	private final Document mSourceDocument;
	private boolean mRebuilding;

	private final DocumentListener mDocumentListener = new DocumentListener() {
		public void documentReplace(ReplaceEvent event) {
			rebuild(false);
		}

		public void elementAttributesModified(DocumentElement elem, Map oldAttributes, String oldTagText) {
			rebuild(false);
		}

		public void documentRootChanged(RootChangedEvent event) {
			rebuild(true);
		}

		public void documentPropertyChanged(String property) {
		}
	};

	public TagElemView(Document document) {
		mSourceDocument = document;
		if (document != null) document.addDocumentListener(mDocumentListener);
	}

	/** The document whose elements the diagram shows. */
	public Document getSourceDocument() {
		return mSourceDocument;
	}

	/** The classes of the elements the view handles; TagElem by default. */
	public Collection getTagClasses() {
		Collection classes = new ArrayList();
		classes.add(TagElem.class);
		return classes;
	}

	/** Whether the object is a tag element of one of the view's tag classes. */
	public boolean canBeRoot(Object value) {
		if (!(value instanceof TagElem)) return false;
		for (Object c : getTagClasses()) {
			if (((Class) c).isInstance(value)) return true;
		}
		return false;
	}

	/** A TagElemNode for a tag element; otherwise as DiagramView makes it. */
	public DiagramNode createNode(Object obj, DiagramNodeContext context) {
		if (obj instanceof TagElem) return new TagElemNode(this, context, (TagElem) obj);
		return super.createNode(obj, context);
	}

	/** Builds the diagram again from its roots, found again after the document was parsed anew. */
	private void rebuild(boolean reparsed) {
		if (mRebuilding) return;
		List<Object> oldRoots = getRootObjects();
		if (oldRoots.isEmpty()) return;
		List<Object> roots = new ArrayList<Object>();
		for (Object root : oldRoots) {
			Object now = reparsed ? findAgain(root) : (isInDocument(root) ? root : null);
			if (now != null && !roots.contains(now)) roots.add(now);
		}
		mRebuilding = true;
		try {
			init();
			for (Object root : roots) addRootNode(root);
		}
		finally {
			mRebuilding = false;
		}
	}

	private boolean isInDocument(Object obj) {
		if (!(obj instanceof DocumentElement) || mSourceDocument == null) return false;
		DocumentElement e = (DocumentElement) obj;
		while (e.getParent() != null) e = e.getParent();
		return e == mSourceDocument.getRootElement();
	}

	/** The element of the new tree with the old one's class and start tag, or null. */
	private Object findAgain(Object old) {
		if (!(old instanceof TagElem) || mSourceDocument == null) return null;
		return find(mSourceDocument.getRootElement(), (TagElem) old);
	}

	private static TagElem find(DocumentElement parent, TagElem old) {
		for (DocumentElement child : parent.getChildren()) {
			if (child.getClass() == old.getClass() && child.getText().equals(old.getText())) return (TagElem) child;
			TagElem found = find(child, old);
			if (found != null) return found;
		}
		return null;
	}
}
