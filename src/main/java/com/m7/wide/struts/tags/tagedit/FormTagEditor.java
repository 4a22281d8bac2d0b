/*
 * Tag editor for a Struts form element. On insert it runs a form wizard and returns the fragment
 * the wizard builds. If the wizard reports no Struts config, it returns a fragment for the bare
 * element without showing the wizard. When the form resolves to a form bean, an action for editing
 * that bean's validation is placed ahead of the inherited actions.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.tagedit.EditFormBeanValidationAction;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.tags.tagedit.form.StrutsFormWizard;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class FormTagEditor extends DefaultTagEditor
{
    public FormTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }

    public DocFragmentElem getInsertFragment ()
    {
        StrutsFormElem strutsFormElem = (StrutsFormElem)getElement();

        StrutsFormWizard wizard = new StrutsFormWizard (strutsFormElem,
                                                           getHelpId());

        // Without a Struts config the wizard is released unused and the form element is inserted
        // as it stands.
        if (wizard.isMissingStrutsConfig())
        {
            DocFragmentElem frag = new DocFragmentElem (strutsFormElem);
            wizard.dispose();
            return frag;
        }

        // Returns null when the wizard dialog does not complete, so nothing is inserted.
        if (!WizardDialog.interact (wizard))
            return null;

        return wizard.getFragment();
    }

    public List getActions()
    {
        FormBeanElem formBean = ((StrutsFormElem)getElement()).getFormBean();
        // With no form bean there is nothing to validate, so only the inherited actions are
        // offered.
        if (formBean == null)
            return super.getActions();

        Action action = new EditFormBeanValidationAction (formBean);

        // The validation action is added first so it appears ahead of the inherited actions.
        List actions = new ArrayList();
        actions.add (action);
        actions.addAll (super.getActions());

        return actions;
    }
}
