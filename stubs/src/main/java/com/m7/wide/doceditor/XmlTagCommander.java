// Stand-in for the host IDE framework: the XML tag commands of an editor's menus (insert a child tag, delete a tag).
package com.m7.wide.doceditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocument;

public class XmlTagCommander {
	private MultiPaneEditor mEditor;

	public XmlTagCommander(MultiPaneEditor editor) {
		mEditor = editor;
	}

	/** "Insert <child>" for each child tag the DTD allows under the tag, and "Delete". */
	public void addMenuItems(final TagPath path, JPopupMenu menu) {
		final Document doc = mEditor.getDocument();
		final TagElem tag = ElementIteratorUtil.getFirstTag(path, doc);
		if (tag == null) return;
		addInsertItems(tag, path, menu);
		menu.add(new AbstractAction("Delete " + tag.getQualifiedName()) {
			public void actionPerformed(ActionEvent e) {
				doc.getModifier().replace(new Range(tag.getModelOffset(), tag.getTotalModelLength()), null);
			}
		});
	}

	/** "Insert <child>" for each tag the document's top tag may hold. */
	public void addRootMenuItems(JPopupMenu menu) {
		Document doc = mEditor.getDocument();
		if (!(doc instanceof XmlDocument) || ((XmlDocument) doc).getContentRootTag() == null) return;
		TagElem root = ((XmlDocument) doc).getContentRootTag();
		addInsertItems(root, new TagPath(root), menu);
	}

	private void addInsertItems(TagElem tag, final TagPath path, JPopupMenu menu) {
		TagDefinition def = tag.getTagDefinition();
		if (def == null) return;
		for (final String child : def.getChildNames()) {
			menu.add(new AbstractAction("Insert " + child) {
				public void actionPerformed(ActionEvent e) {
					new XmlTagInserter(mEditor.getDocument(), child, path.toString()).insert();
				}
			});
		}
	}
}
