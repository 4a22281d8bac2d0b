// Stand-in for the host IDE framework: inserts a new tag into an XML document through the tag's insert editor.
package com.m7.wide.doceditor;

import java.net.URL;

import com.m7.wide.Location;
import com.m7.wide.LogMgr;
import com.m7.wide.WideEnv;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.webapp.WebApp;

/**
 * The new tag is made (initTag may preset it), its editor asks for the rest, and the fragment
 * goes under the parent path (made when missing) where the DTD wants it, or after
 * computeRefTag. A document read from a URL is saved afterwards and its editor opened at the tag.
 */
public class XmlTagInserter {
	private URL mUrl;
	private WebApp mWebApp;
	private Document mDocument;
	private String mTagName;
	private String mParentPath;

	public XmlTagInserter(URL url, WebApp webApp, String tagName, String parentPath) {
		mUrl = url;
		mWebApp = webApp;
		mTagName = tagName;
		mParentPath = parentPath;
	}

	public XmlTagInserter(Document doc, String tagName, String parentPath) {
		mDocument = doc;
		mTagName = tagName;
		mParentPath = parentPath;
	}

	public Document getDocument() {
		return mDocument;
	}

	/** Presets the new tag. */
	protected void initTag(TagElem tag) {
	}

	/** The tag to insert after; null to let the DTD decide. */
	protected TagElem computeRefTag() {
		return null;
	}

	/** Inserts the tag; the inserted element, or null when cancelled. */
	public TagElem insert() {
		try {
			if (mDocument == null) mDocument = new DocRetriever(mUrl, mWebApp).getDocument();
			TagElem tag = mDocument.createTagElement(null, mTagName);
			initTag(tag);
			DocFragmentElem fragment = TagEditorFactory.createTagEditor(tag).getInsertFragment();
			if (fragment == null) return null;
			TagElem parent = XmlDocumentUtil.ensureTagPath(mDocument, mParentPath);
			TagElem inserted = null;
			TagElem ref = computeRefTag();
			int at = ref == null ? -1 : parent.getChildren().indexOf(ref);
			DocumentElement before = at < 0 || at + 1 >= parent.getChildrenCount() ? null : parent.getChild(at + 1);
			for (DocumentElement e : new java.util.ArrayList<DocumentElement>(fragment.getChildren())) {
				if (e instanceof TagElem && inserted == null) inserted = (TagElem) e;
				XmlDocumentUtil.insertTag(e, parent, before);
			}
			if (mUrl != null) {
				mDocument.save();
				if (inserted != null) WideEnv.getEnv().openEditor(new Location(mUrl, inserted.getModelOffset(), inserted.getTotalModelLength()));
			}
			return inserted;
		}
		catch (Exception e) {
			LogMgr.getUnhandledExceptionLogger().error("cannot insert " + mTagName, e);
			return null;
		}
	}
}
