// Stand-in for the host IDE framework: common edits of documents.
package com.m7.wide.mldoc;

import com.m7.wide.mldoc.elemkit.TagLibElem;

public class DocModifierUtil {
	/** Removes a tag with all it holds. */
	public static void deleteEntireTag(DocumentElement elem) {
		if (elem.getParent() != null) elem.getParent().removeChild(elem);
	}

	/** Puts the fragment's elements in the place of a tag and all it holds. */
	public static void replaceEntireTag(DocumentElement elem, DocFragmentElem fragment) {
		elem.getDocument().getModifier().replace(new Range(elem.getModelOffset(), elem.getTotalModelLength()), fragment);
	}

	/** Where new directives go: after the last directive at the top of the page, else at its start. */
	public static int getDirectiveInsertionOffset(Document doc) {
		int offset = 0;
		DocumentElement root = doc.getRootElement();
		for (int i = 0; i < root.getChildrenCount(); i++) {
			DocumentElement e = root.getChild(i);
			if (e.getType() == DocumentElement.DIRECTIVE) offset = e.getModelOffset() + e.getTotalModelLength();
			else if (e.getType() == DocumentElement.TEXT && e.getText().trim().length() == 0) continue;
			else break;
		}
		return offset;
	}

	/** Adds a taglib directive for the URI under the prefix (where directives go), unless the page has it. */
	public static void insertTagLib(Document doc, String prefix, String uid) {
		if (doc instanceof TagLibDocument && prefix.equals(((TagLibDocument) doc).getPrefix(uid))) return;
		TagLibElem d = (TagLibElem) doc.createTagElement(DocumentElement.DIRECTIVE, null, "taglib");
		d.setAttributeValue("uri", new AttributeValue(uid, false));
		d.setAttributeValue("prefix", new AttributeValue(prefix, false));
		DocFragmentElem frag = new DocFragmentElem(doc);
		frag.appendChild(d);
		frag.appendChild(new TextElem(doc, "\n"));
		doc.getModifier().replace(new Range(getDirectiveInsertionOffset(doc), 0), frag);
		doc.taglibAdded(d);
	}
}
