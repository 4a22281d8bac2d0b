// Stand-in for the host IDE framework: edits child tags of one kind as rows of a table (a pseudo-attribute).
package com.m7.wide.jstudio.tags.attredit;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.jstudio.tags.tagtable.TagTablePanel;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;

public class TagChildrenAttrEditor extends DefaultAttrEditor {
	private TagTableModel mModel;
	private TagTablePanel mPanel;
	private String mDescription;

	public TagChildrenAttrEditor(DocumentElement elem, TagAttribute ta, TagPath childPath, URL tagLibUrl, String[] columns, String description) {
		super(elem, ta);
		mModel = new TagTableModel((TagElem) elem, childPath, columns);
		mDescription = description;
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
