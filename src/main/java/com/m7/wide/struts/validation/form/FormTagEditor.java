/*
 * Supplies the fragment inserted for a form tag by running a FormWizard seeded with the edited
 * element, and yields null instead when WizardDialog.interact returns false.
 */
package com.m7.wide.struts.validation.form;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.tagedit.TagEditInfo;

public class FormTagEditor extends DefaultTagEditor {

  public FormTagEditor(DocumentElement elem, TagEditInfo editInfo) {
    super(elem, editInfo);
  }

  /**
   * @see DefaultTagEditor#getInsertFragment()
   */
  public DocFragmentElem getInsertFragment() {
    // The cast assumes the edited element is a FormElem; any other element type raises
    // ClassCastException here.
    FormWizard wizard = new FormWizard((FormElem) getElement());
    if (!WizardDialog.interact(wizard)) {
      return null;
    }
    return wizard.getFormFragment();
  }
}
