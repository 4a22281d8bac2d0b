// Stand-in for the host IDE framework: the editor of a select tag; its insert wizard adds the options.
package com.m7.wide.jstudio.tags.tagedit;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.table.RowObject;
import com.m7.wide.jstudio.tags.table.RowTableModel;
import com.m7.wide.jstudio.tags.table.RowTablePanel;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TextElem;
import com.m7.wide.tagedit.TagEditInfo;

public class SelectTagEditor extends BeanTagEditor {
	public SelectTagEditor(DocumentElement elem, TagEditInfo info) {
		super(elem, info);
	}

	/** The select tag's own attributes. */
	public static class SelectPage extends WizardPage {
		private SelectTagEditor mEditor;

		public SelectPage(SelectTagEditor editor, Wizard wizard) {
			super("select");
			mEditor = editor;
			setWizard(wizard);
			setTitle("Select");
			setDescription("The select's attributes.");
		}

		protected void createContents() {
			setLayout(new BorderLayout());
			add(mEditor.getInsertPanel(null), BorderLayout.CENTER);
		}
	}

	/** An option: its value and label. */
	public static class OptionObject implements RowObject {
		private SelectTagEditor mEditor;
		private String mValue;
		private String mLabel;

		public OptionObject(SelectTagEditor editor) {
			mEditor = editor;
		}

		public Object getValueAt(int col) { return col == 0 ? mValue : mLabel; }

		public void setValueAt(int col, Object value) {
			String s = value == null || value.toString().length() == 0 ? null : value.toString();
			if (col == 0) mValue = s;
			else mLabel = s;
		}

		public boolean isEmpty() { return mValue == null && mLabel == null; }
		public boolean editRow() { return false; }

		/** A new option tag of the select's library. */
		public TagElem getOptionElem() {
			TagElem select = (TagElem) mEditor.getElement();
			return select.getDocument().createTagElement(select.getTagPrefix(), "option");
		}

		/** Writes the option's value and label into the tag. */
		public void updateOptionElem(TagElem option) {
			option.setAttributeValue("value", mValue == null ? null : new AttributeValue(mValue));
			if (mLabel != null) option.appendChild(new TextElem(option.getDocument(), mLabel));
		}
	}

	/** The options, as a table of value and label. */
	public static class OptionsPage extends WizardPage {
		private SelectTagEditor mEditor;
		private RowTableModel mModel;

		public OptionsPage(SelectTagEditor editor, Wizard wizard) {
			super("option");
			mEditor = editor;
			setWizard(wizard);
			setTitle("Options");
			setDescription("The options of the select.");
			mModel = new RowTableModel(null) {
				public RowObject createRowObject() {
					return new OptionObject(mEditor);
				}

				public int getColumnCount() { return 2; }

				public String getColumnName(int c) { return c == 0 ? "Value" : "Label"; }
			};
		}

		protected void createContents() {
			setLayout(new BorderLayout());
			add(new RowTablePanel(mModel), BorderLayout.CENTER);
		}

		/** Adds an option row (as the table's Add button does). */
		public void addOption(String value, String label) {
			RowObject r = mModel.addRow();
			r.setValueAt(0, value);
			r.setValueAt(1, label);
		}

		public List<OptionObject> getProperties() {
			return new ArrayList<OptionObject>(mModel.getRowObjects());
		}

		public WizardPage getNextPage() {
			return null;
		}
	}

	/** The options attribute (a collection of option values). */
	public static class OptionsAttrEditor extends DefaultAttrEditor {
		protected boolean mKeepValue;

		public OptionsAttrEditor(DocumentElement elem, TagAttribute ta) {
			super(elem, ta);
		}
	}
}
