/*
 * Tag editor for a Struts JavaScript element that defaults the formName field for a new element.
 * It scans the document from the start up to this element for Struts form elements, takes the last
 * one found, looks up that form's validation form through its action, and uses the validation
 * form's name as the value. An adopted element, a missing form or a missing validation form leaves
 * the field as initialised.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.Range;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.ValidationFrameWorkUtil;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

public class JavaScriptTagEditor extends DefaultTagEditor
{
    public JavaScriptTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }

    protected void initFields()
    {
        super.initFields();

        final String FORM_NAME = "formName";

        DocumentElement elem = getElement();

        // Default form name to preceding Struts form name.

        if (elem.isAdopted())
            return;

        // Find the last Struts form before the position of this element.

        Range docRange = new Range (0, elem.getModelOffset());

        StrutsFormElem formElem = null;

        ElementIterator iter = elem.getDocument().
                                    getElementIterator (docRange,
                                                        1,
                                                        null);

        // Each match overwrites the previous one, so the last form the iterator returns is used;
        // with forms at offsets 100 and 500 and this element at 800, both are returned and the
        // later one is kept.
        while (iter.hasNext())
        {
            DocumentElement nextElem = iter.nextElement();
            if (nextElem instanceof StrutsFormElem)
                formElem = (StrutsFormElem)nextElem;
        }

        if (formElem == null)
            return;

        // Found form.  Get its validation form.

        FormElem validationForm = ValidationFrameWorkUtil.getForm(formElem.getActionElem());

        // A form whose action has no validation form gives no name to default to.
        if (validationForm == null)
            return;

        // Default to the form name for the validation form.

        AttrEditor attrEditor = getAttrEditor (FORM_NAME);
        attrEditor.setValue (new AttributeValue (validationForm.getName()));
    }
}
