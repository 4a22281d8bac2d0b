/*
 * Runs the wizard that edits a Struts form element. A FormPage chooses the action, and
 * checkValidationPage adds, updates or removes a ValidationPage depending on whether that action
 * has a validation form. When the generator is created, the chosen action value is written onto
 * the form element. The error and JavaScript options are read from the validation page, and all
 * three stay false when that page is absent.
 */
package com.m7.wide.struts.tags.tagedit.form;

import com.m7.wide.jstudio.tags.form.FormWizard;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.generator.FormGenerator;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.ValidationFrameWorkUtil;

public class StrutsFormWizard extends FormWizard {
    /**
     * Set in addPages, so createFormGenerator, checkValidationPage and isMissingStrutsConfig all
     * need addPages to have run first.
     */
    private FormPage mFormPage;
    /**
     * Null whenever the current action has no validation form.
     */
    private ValidationPage mValidationPage;

    public StrutsFormWizard(StrutsFormElem formElem, String helpId) {
        super(formElem, helpId);
    }

    protected void addPages() {
        // Add FormPage as first page.
        mFormPage = new FormPage((StrutsFormElem)getFormElem());
        // The page is added before super.addPages, so it comes ahead of any pages the base wizard
        // adds.
        addPage(mFormPage);

        // Add ValidationPage on the fly if necessary

        super.addPages();
    }

    /**
     * Create the form generator.
     */
    protected FormGenerator createFormGenerator(FormGenerator.InputFieldGenInfo[] genInfo) {
        boolean addErrors = false;
        boolean isErrorsEach = false;
        boolean addJavaScript = false;
        if (mValidationPage != null) {
            addErrors = mValidationPage.isInsertErrors();
            isErrorsEach = mValidationPage.isInsertErrorsEach();
            addJavaScript = mValidationPage.isInsertJavaScript();
        }
        StrutsFormElem formElem = (StrutsFormElem)getFormElem();
        // The form element gets the action before the generator is built, so the generator sees
        // the action chosen on the FormPage.
        formElem.setAttributeValue("action", mFormPage.getActionValue());
        return new StrutsFormGenerator(formElem, genInfo, addErrors, isErrorsEach, addJavaScript);
    }

    void checkValidationPage() {
        FormElem validationForm = null;
        AttributeValue av = mFormPage.getActionValue();
        if (av != null) {
            String actionPath = av.getString();
            // Looks up the action by its path in the action map of the combined Struts config for
            // the form's document. An unknown path gives null, and then there is no validation
            // form.
            ActionElem action = (ActionElem)StrutsAttrUtil.getCompoundStrutsConfigDoc(getFormElem().getDocument()).getActionMap().get(actionPath);
            if (action != null) {
                validationForm = ValidationFrameWorkUtil.getForm(action);
            }
        }

        if (validationForm != null) {
            // An existing page is reused and given the new form, so at most one validation page is
            // ever in the wizard.
            if (mValidationPage == null) {
                mValidationPage = new ValidationPage(validationForm);
                addPage(mValidationPage);
            } else {
                mValidationPage.setValidationForm(validationForm);
            }
        } else {
            // When the new action has no validation form, the page is removed and the field is
            // cleared, so createFormGenerator falls back to false for every option.
            if (mValidationPage != null) {
                removePage(mValidationPage);
                mValidationPage = null;
            }
        }
    }

    public boolean isMissingStrutsConfig() {
        return mFormPage.isMissingStrutsConfig();
    }
}
