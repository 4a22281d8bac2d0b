// Stand-in for the host IDE framework: edits child tags of one kind as rows of a table (a pseudo-attribute).
package com.m7.wide.jstudio.tags.attredit;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.jstudio.tags.tagtable.TagTablePanel;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;

public class TagChildrenAttrEditor extends DefaultAttrEditor {
	private TagTableModel mModel;
	private TagTablePanel mPanel;
	private String mDescription;

	public TagChildrenAttrEditor(DocumentElement elem, TagAttribute ta, TagPath childPath, URL tagLibUrl, String[] columns, String description) {
		super(elem, ta);
		mModel = new TagTableModel((TagElem) elem, childPath, columns);
		mDescription = description;
		// in a form each change goes into the document at once
		mModel.addTableModelListener(e -> {
			if (isFormEditing()) writeChildren();
		});
	}

	/** Writes the rows back as the element's children of the kind: changed, added and removed ones. */
	public void writeChildren() {
		TagElem parent = (TagElem) getElement();
		List<TagElem> old = ElementIteratorUtil.getTags(mModel.getChildPath().getLastName(), parent, TagElem.class);
		List<TagElem> rows = mModel.getTagsList();
		for (int i = 0; i < rows.size(); i++) {
			if (i >= old.size()) {
				XmlDocumentUtil.insertTag((TagElem) rows.get(i).clone(), parent, null);
				continue;
			}
			for (String col : mModel.getColumns()) {
				AttributeValue v = rows.get(i).getAttributeValue(col);
				if (!Objects.equals(v, old.get(i).getAttributeValue(col))) old.get(i).setAttributeValue(col, v);
			}
		}
		for (int i = rows.size(); i < old.size(); i++) parent.removeChild(old.get(i));
	}

	public TagTableModel getModel() {
		return mModel;
	}

	public String getDescription() {
		return mDescription;
	}

	protected JComponent createEditorComponent() {
		if (mPanel == null) mPanel = new TagTablePanel(mModel);
		return mPanel;
	}

	protected void setEditorComponentValue(String text) {
	}

	protected String getEditorComponentValue() {
		return null;
	}

	public List<JComponent> getEditorComponents() {
		List<JComponent> list = new ArrayList<JComponent>();
		list.add(getEditorComponent());
		return list;
	}
}
