// Stand-in for the host IDE framework: the wizard that makes a form: its bean's fields, then the generated fragment.
package com.m7.wide.jstudio.tags.form;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.FormElem;
import com.m7.wide.mldoc.generator.FormGenerator;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;

/**
 * The fields page lists the form bean's properties, each with a check box and an input kind;
 * finishing hands the checked ones to createFormGenerator, whose fragment is the result.
 */
public class FormWizard extends Wizard {
	static final String[] INPUT_KINDS = { "text", "textarea", "password", "checkbox", "select", "radio", "multibox", "list" };

	private FormElem mFormElem;
	private ValueReference mFormBeanValRef;
	private FieldsPage mFieldsPage = new FieldsPage();
	private DocFragmentElem mFragment;

	public FormWizard(FormElem formElem, String helpId) {
		mFormElem = formElem;
		setHelpId(helpId);
		setWindowTitle("New form");
		addPages();
	}

	public FormElem getFormElem() {
		return mFormElem;
	}

	protected void addPages() {
		addPage(mFieldsPage);
	}

	/** The bean whose properties the fields page offers. */
	public void setFormBeanValRef(ValueReference valRef) {
		mFormBeanValRef = valRef;
		mFieldsPage.mStale = true;
	}

	public FieldsPage getFieldsPage() {
		return mFieldsPage;
	}

	/** Makes the generator of the form for the chosen fields. */
	protected FormGenerator createFormGenerator(FormGenerator.InputFieldGenInfo[] genInfo) {
		return null;
	}

	public boolean performFinish() {
		FormGenerator gen = createFormGenerator(mFieldsPage.getFields());
		mFragment = gen == null ? new DocFragmentElem((TagElem) mFormElem) : gen.getFragment();
		return true;
	}

	/** The form made when the wizard finished. */
	public DocFragmentElem getFragment() {
		return mFragment;
	}

	/** The bean's properties: a check box and an input kind each. */
	public class FieldsPage extends WizardPage {
		private Map<String, Object[]> mRows = new LinkedHashMap<String, Object[]>();
		boolean mStale = true;

		FieldsPage() {
			super("fields");
			setTitle("Form fields");
			setDescription("Choose the bean properties the form shows.");
		}

		public void entering() {
			if (!mStale) return;
			mStale = false;
			removeAll();
			mRows.clear();
			setLayout(new GridLayout(0, 2));
			if (mFormBeanValRef == null || mFormBeanValRef.isUnknownVar()) return;
			DataType type = mFormBeanValRef.getVariable().getType();
			for (DataType.Field f : type.getDisplayFields()) {
				JCheckBox box = new JCheckBox(f.getName(), true);
				JComboBox<String> kind = new JComboBox<String>(INPUT_KINDS);
				add(box);
				add(kind);
				mRows.put(f.getName(), new Object[] { box, kind });
			}
			if (mRows.isEmpty()) add(new JLabel("The bean has no properties."));
		}

		/** The property names offered. */
		public List<String> getPropertyNames() {
			return new ArrayList<String>(mRows.keySet());
		}

		/** Checks or unchecks a property and sets its input kind (1 text ... 8 list). */
		public void setField(String property, boolean checked, int inputType) {
			Object[] row = mRows.get(property);
			((JCheckBox) row[0]).setSelected(checked);
			((JComboBox) row[1]).setSelectedIndex(inputType - 1);
		}

		/** The checked fields; a page never shown offers every property, checked as text. */
		public FormGenerator.InputFieldGenInfo[] getFields() {
			entering();
			List<FormGenerator.InputFieldGenInfo> list = new ArrayList<FormGenerator.InputFieldGenInfo>();
			for (Map.Entry<String, Object[]> e : mRows.entrySet()) {
				if (!((JCheckBox) e.getValue()[0]).isSelected()) continue;
				int kind = ((JComboBox) e.getValue()[1]).getSelectedIndex() + 1;
				list.add(new FormGenerator.InputFieldGenInfo(new ValueReference(mFormBeanValRef.getVariable(), e.getKey()), kind,
					kind == FormGenerator.InputFieldGenInfo.LIST));
			}
			return list.toArray(new FormGenerator.InputFieldGenInfo[list.size()]);
		}
	}
}
