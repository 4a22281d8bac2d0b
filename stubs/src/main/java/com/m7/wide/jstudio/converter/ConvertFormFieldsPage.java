// Stand-in for the host IDE framework: the wizard page of a form's fields: the property each field binds to.
package com.m7.wide.jstudio.converter;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

public abstract class ConvertFormFieldsPage extends WizardPage {
	/** The fields (their tags) and the property of each. */
	public class FieldsModel extends AbstractTableModel {
		private List<TagElem> mFields;
		private String[] mProperties;

		FieldsModel(List<TagElem> fields) {
			mFields = fields;
			mProperties = new String[fields.size()];
			for (int i = 0; i < mProperties.length; i++) mProperties[i] = ElementUtil.getFixedAttrValue(fields.get(i), "name");
		}

		public int getIndexOf(DocumentElement elem) { return mFields.indexOf(elem); }
		public String getProperty(int index) { return mProperties[index]; }
		public void setProperty(int index, String property) { mProperties[index] = property; }
		public int getRowCount() { return mFields.size(); }
		public int getColumnCount() { return 2; }
		public String getColumnName(int c) { return c == 0 ? getTagsLabel() : getAttributeLabel(); }
		public boolean isCellEditable(int r, int c) { return c == 1; }
		public Object getValueAt(int r, int c) { return c == 0 ? mFields.get(r).getText() : mProperties[r]; }
		public void setValueAt(Object v, int r, int c) { mProperties[r] = v == null ? null : v.toString(); }
	}

	protected FieldsModel mModel;
	private TagElem mFormTag;
	private ConvertController mController;

	public ConvertFormFieldsPage(TagElem formTag, ConvertController controller, int index) {
		super("fields" + index);
		mFormTag = formTag;
		mController = controller;
		mModel = new FieldsModel(ConvertController.getFields(formTag));
	}

	public TagElem getFormTag() { return mFormTag; }
	public FieldsModel getModel() { return mModel; }

	public abstract Map getConvertedAttributes(DocumentElement elem);

	/** More content below the table; null for none. */
	protected JPanel createAdditionalContent() {
		return null;
	}

	protected String getTagsLabel() { return "Tag"; }
	protected String getAttributeLabel() { return "Property"; }

	protected void createContents() {
		setLayout(new BorderLayout());
		add(new JScrollPane(new JTable(mModel)), BorderLayout.CENTER);
		JPanel more = createAdditionalContent();
		if (more != null) add(more, BorderLayout.SOUTH);
	}
}
