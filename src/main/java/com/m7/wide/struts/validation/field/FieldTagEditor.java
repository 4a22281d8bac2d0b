/*
 * Edits a field tag through a cloned working copy, so changes build up away from the document.
 * fieldElemChanged publishes a whitespace-stripped clone of that copy as a tag editor event.
 * createCustomAttrPanels lays out a title panel, then one FieldValidatorPanel per validator known
 * to the compound config, then an EditValidatorsPanel last. Those panels read and modify the
 * working copy through the package-private accessors. setElement re-clones the working copy
 * whenever the edited element is replaced. getInsertFragment locates the form enclosing the
 * element's offset and runs a fields wizard, returning null if there is no form or the wizard is
 * cancelled.
 */
package com.m7.wide.struts.validation.field;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FieldElem;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.ValidatorElem;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditorEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import lombok.SneakyThrows;

public class FieldTagEditor extends DefaultTagEditor {
	/**
	 * Always a clone, never the document's own element, so the panels can change it freely before
	 * publishing.
	 */
	private FieldElem	mUpdatedFieldElem;

	public FieldTagEditor (DocumentElement elem, TagEditInfo editInfo) {
		super(elem, editInfo);
		mUpdatedFieldElem = (FieldElem) elem.clone();
	}

	FieldElem getUpdatedFieldElem () {
		return mUpdatedFieldElem;
	}

	FormElem getFieldForm () {
		DocumentElement elem = getElement();
		// Looks for the form tag covering the zero-length range at the element's model offset.
		return (FormElem)DocEditorUtil.getRangeTag(elem.getDocument(), new Range(elem.getModelOffset(),0), FormElem.class);
	}

	@SneakyThrows
	void fieldElemChanged () {
		TagEditorEvent event = new TagEditorEvent(this);
		DocFragmentElem fragment = new DocFragmentElem( (DocumentElement) mUpdatedFieldElem.clone());
		fragment.removeWhites();
		event.setDocFragment(fragment);
		fireTagEditorEvent(event);
	}

	protected boolean isPanelTagDependent() {
		return true;
	}

	public void setElement (DocumentElement element) {
		// Refreshed before delegating, so anything the superclass builds for the new element sees
		// the matching copy.
		mUpdatedFieldElem = (FieldElem) element.clone();
		super.setElement(element);
	}

	protected AttrEditorGroupPanel[] createCustomAttrPanels(String groupName) {
		FieldElem fieldElem = getUpdatedFieldElem();
		List validatorNames = fieldElem.getValidatorNames();

		Document document = fieldElem.getDocument();
		StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");

		int count = validatorNames.size();
		List panels = new ArrayList(count + 1);
		String title = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.validatorsGroupLabel");
		String helpId = ElementUtil.getTagHelpId(fieldElem);

		AttrEditorGroupPanel titlePanel = new AttrEditorGroupPanel(title, null, false, false, isFormEditing(), isModal(), helpId);
		// A non-empty list shows a description naming the field's property; an empty one takes the
		// placeholder branch.
		if (count != 0) {
			String desc = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.validatorsGroupDesc", fieldElem.getProperty());
			titlePanel.addComponent(new JLabel(desc));
		} else {
			// The user must see something, so that it knows where to click to add a validator.
			// Use a workaround, adding a dummy empty JPanel to this panel.
			titlePanel.addComponent(new JPanel());
		}
		panels.add(titlePanel);

		for (int i = 0; i < count; i++) {
			String validatorName = (String)validatorNames.get(i);
			ValidatorElem validatorElem = plugin.getCompoundValidationConfig(document).getValidator(validatorName);

			// Names unknown to the config get no panel but stay in the field's validator list.
			if (validatorElem != null) {
				FieldValidatorPanel panel = new FieldValidatorPanel(this, validatorElem);
				panels.add(panel);
			}
		}
		AttrEditorGroupPanel addValidatorsPanel = new EditValidatorsPanel(this, isFormEditing(), isModal());
		panels.add(addValidatorsPanel);

		return (AttrEditorGroupPanel[]) panels.toArray(new AttrEditorGroupPanel[panels.size()]);
	}

	public DocFragmentElem getInsertFragment () {
		FormElem form = getFieldForm();
		if (form == null) {
			return null;
		}

		FormFieldsWizard wizard = new FormFieldsWizard(form);
		// A cancelled wizard yields null, just like a missing form.
		if (!WizardDialog.interact(wizard)) {
			return null;
		}

		return wizard.getFieldsFragment();
	}
}
