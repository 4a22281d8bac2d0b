package com.m7.wide.struts.validation.field;

import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FieldElem;
import com.m7.wide.struts.validation.MsgElem;
import com.m7.wide.struts.validation.ValidatorElem;
import com.m7.wide.struts.validation.ValidatorVarInfo;
import com.m7.wide.struts.validation.VarElem;

/**
 * JPanel for editing the vars and the message of the specified validator.
 */
class FieldValidatorPanel extends AttrEditorGroupPanel {
	private FieldTagEditor	mFieldTagEditor;
	private MsgEditor mMsgEditor;

	/**
	 * Var editors are added before the message editor, so the message appears last in the panel.
	 */
	public FieldValidatorPanel (FieldTagEditor fieldTagEditor, ValidatorElem validatorElem) {
		super(validatorElem.getDisplayName() + ":", null, true, false, fieldTagEditor.isFormEditing(), fieldTagEditor.isModal());
		mFieldTagEditor = fieldTagEditor;

		addVarsEditors(validatorElem);
		addMsgEditor(validatorElem);
	}

	/**
	 * When the field has no <msg> for this validator, a detached one is created carrying the
	 * validator's default resource key. It is not inserted into the field here.
	 */
	private void addMsgEditor (ValidatorElem validatorElem) {
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		String validatorName = validatorElem.getName();
		Document document = fieldElem.getDocument();

		// Get the msg of this validator.
		MsgElem msgElem = fieldElem.getValidatorMsg(validatorName);
		// If no msg exists for this validator, create an initially empty one, with only its resource-key set.
		if (msgElem == null) { 
			msgElem = (MsgElem)document.createTagElement(DocumentElement.TAG, null, "msg");
			msgElem.setResourceKey(validatorElem.getMsg());
		}
		TagAttribute ta = new TagAttribute(validatorName + "_msg");	// Distinct name per validator, since several editors can edit the same element.
		mMsgEditor = new MsgEditor(msgElem, mFieldTagEditor, validatorName, ta);
		mMsgEditor.setFormEditing(isFormEditing());
		mMsgEditor.setModalEditing(mFieldTagEditor.isModal());
		addAttrEditor(mMsgEditor, StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.validatorPanel.message"));
	}

	/**
	 * Adds one editor per declared var, and none when the validator has no var info. Missing vars
	 * are created detached and inserted only when their value changes.
	 */
	private void addVarsEditors (ValidatorElem validatorElem) {
		ValidatorVarInfo[] varsInfo = validatorElem.getValidatorVarsInfo();
		if (varsInfo == null) {
			return;
		}
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		String validatorName = validatorElem.getName();

		for (int i=0; i < varsInfo.length; i++) {

			String varName = varsInfo[i].getVarName();
			VarElem varElem = fieldElem.getVar(varName);
			// If the var doesn't exist yet, create a detached one; it is inserted once a value is set.
			if (varElem == null) {
				varElem = (VarElem)fieldElem.getDocument().createTagElement(DocumentElement.TAG, null, "var");
				varElem.setVarName(varName);
			}

			TagAttribute ta = new TagAttribute("_var_" + varName);	// Distinct name per var, since several editors can edit the same element.
			DefaultAttrEditor attrEditor = new VarValueEditor(varElem, ta);
			attrEditor.setFormEditing(isFormEditing());
			attrEditor.setModalEditing(mFieldTagEditor.isModal());
			addAttrEditor(attrEditor, varsInfo[i].getDisplayName() + ":");
		}
	}
	
	/**
	 * A null value clears the var's value. A detached var is inserted into the field on its first
	 * change. After that its parent must be the field.
	 */
	private void varValueChanged (VarElem varElem, AttributeValue newValue) {
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		String newValueStr = (newValue != null) ? newValue.getString() : null;
		varElem.setVarValue(newValueStr);
		if (varElem.getParent() == null) {
			XmlDocumentUtil.insertTag(varElem, fieldElem, null);
		} else {
			assert varElem.getParent() == fieldElem;
		}
		
		// mMsgEditor is assigned in the constructor, after the var editors are added.
		mMsgEditor.refreshMessage();
		
		mFieldTagEditor.fieldElemChanged();
	}

	private class VarValueEditor extends DefaultAttrEditor {
		public VarValueEditor (VarElem varElem, TagAttribute ta) {
			super(varElem, ta);
			// Init.
			String varValue = varElem.getVarValue();
			if (varValue != null) {
				setValue(new AttributeValue(varValue));
			}
		}
		protected void attrChanged () {
			// The var element is updated before the base class handles the change.
			varValueChanged((VarElem)getElement(), getValue());
			super.attrChanged();
		}
	}
}
