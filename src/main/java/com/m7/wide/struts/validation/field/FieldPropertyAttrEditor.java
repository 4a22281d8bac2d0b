/*
 * Resolves the value reference behind a field's property attribute. It finds the enclosing form
 * tag and takes that form's form bean, then pairs an unnamed page-scope variable typed as the
 * bean's data type with the field's property path; it returns null when there is no form or no
 * bean.
 */
package com.m7.wide.struts.validation.field;

import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.jstudio.tags.attredit.FieldNameAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.validation.FieldElem;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

public class FieldPropertyAttrEditor extends FieldNameAttrEditor {
	public FieldPropertyAttrEditor (DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
	}

	protected ValueReference getFieldValueRef() {
		FieldElem elem = (FieldElem)getElement();
		FormElem form = (FormElem)DocEditorUtil.getTagParent(elem, FormElem.class);
		if (form == null) {
			return null;
		}
		FormBeanElem formBean = form.getFormBean();
		if (formBean == null) {
			return null;
		}
		Variable var = new Variable("", formBean.getDataType(), Variable.PAGE);	// FIXME: correct modifier ?
		return new ValueReference(var, elem.getProperty());
	}
}
