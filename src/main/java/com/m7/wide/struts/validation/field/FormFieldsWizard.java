package com.m7.wide.struts.validation.field;

import com.m7.swing.wizard.Wizard;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FormElem;

import java.awt.Dimension;

/**
 * Add form fields from form bean wizard. The wizard only builds an XML
 * fragment of the chosen fields; the caller takes the fragment and
 * inserts it.
 */
public class FormFieldsWizard extends Wizard {

    //
    // Constants
    //

    static final String ARG0_PATTERN_PROJ_PROP = "struts.validationFramework.arg0";

    //
    // Members
    //

    private FormElem mForm;

    // "Field(s) to add" tree page.
    private FormFieldsPage mFieldsPage;

    //
    // Methods
    //

    public FormFieldsWizard( FormElem form ) {
        mForm = form;

        String title = StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.validationBaseName(), "editor.field.addFields.title" );

        setWindowTitle(title);

        // Create the fields page for the form's document.
        Document document = form.getDocument();
        mFieldsPage = new FormFieldsPage(document);
        // The page's tree does not exist yet, so this only stores the form; the tree is filled
        // when the page contents are created.
        mFieldsPage.setForm(form);
        addPage(mFieldsPage);

        // Arg0 pattern page.
        addPage( new Arg0PatternPage(document.getWebApp()) );
    }

    /**
     * Get the resulting fields fragment. This fragment contains all field and
     * field sub-elements that the user wants to add to the form.
     */
    public DocFragmentElem getFieldsFragment() {
        // Empty fragment if no field was checked; the caller is responsible for inserting it.
        return mFieldsPage.getFieldsFragment();
    }

    //
    // Wizard methods implementation
    //

    public boolean performFinish() {
        // Do nothing here. The caller of this wizard takes the results and
        // does whatever is appropriate.
        return true;
    }

    public boolean needsPreviousAndNextButtons() {
        return true;
    }

    /**
     * Get the preferred width and height of the page panel.
     */
    public Dimension getPreferredPageDimension() {
        // Every page uses this size through the scroll pane in FormFieldsPage.
        return new Dimension(460, 250);
    }
}
