/*
 * Builds a wizard that collects a validation form's name and fields, then assembles them into a
 * new form element wrapped in a fragment. When the given form already has a name, the pages are
 * the fields page and then the Arg0 pattern page. Without a name, a form-bean selection page comes
 * first and passes its choice on to the fields page. getFormFragment reads the state the pages
 * collected.
 */
package com.m7.wide.struts.validation.form;

import com.m7.swing.wizard.Wizard;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.field.Arg0PatternPage;
import com.m7.wide.struts.validation.field.FormFieldsPage;

import java.awt.Dimension;

public class FormWizard extends Wizard {

  private Document mDocument;
  private String mFormName;
  private SelectFormPage mSelectFormPage;
  private FormFieldsPage mFieldsPage;

  public FormWizard(FormElem form) {
    mDocument = form.getDocument();
    String title = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
        "editor.form.title");
    setWindowTitle(title);

    // Created first so that a known form can be set on it
    mFieldsPage = new FormFieldsPage(mDocument);

    // A null name decides the page set, and mFormName keeps any existing name for getFormFragment.
    if ((mFormName = form.getName()) == null) {
      mSelectFormPage = new SelectFormPage(mDocument);
      addPage(mSelectFormPage);
    }
    else { // name exists, set form on the fields page
      mFieldsPage.setForm(form);
    }

    addPage(mFieldsPage);
    addPage(new Arg0PatternPage(mDocument.getWebApp()));
  }

  public DocFragmentElem getFormFragment() {
    FormElem form = (FormElem) mDocument.createTagElement(DocumentElement.TAG,
        null, "form");
    // When the selection page exists, its chosen bean name takes precedence over the stored name.
    form
        .setName(mSelectFormPage != null ? mSelectFormPage.getFormBeanName()
            : mFormName);
    form.appendChild(mFieldsPage.getFieldsFragment());
    return new DocFragmentElem(form);
  }

  protected FormFieldsPage getFieldsPage() {
    return mFieldsPage;
  }

  public boolean performFinish() {
    return true;
  }

  public boolean needsPreviousAndNextButtons() {
    return true;
  }

  /**
   * @see Wizard#getPreferredPageDimension()
   */
  public Dimension getPreferredPageDimension() {
    // Preferred page size of 460 by 250; SelectFormPage also uses it for its list.
    return new Dimension(460, 250);
  }
}
