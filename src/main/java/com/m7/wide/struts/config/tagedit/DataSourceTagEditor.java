package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.tagedit.TagEditInfo;

/**
 * <p>Custom tag editor for the data-source element.  This is
 * mostly used to edit the element through a wizard before
 * inserting it.</p>
 */
public class DataSourceTagEditor
  extends DefaultTagEditor
{
  private TagElem mUpdatedTagElem;

  /**
   * @param elem this should be a data-source element.
   */
  public DataSourceTagEditor(DocumentElement elem, TagEditInfo editInfo)
  {
    super(elem, editInfo);
  }

  /**
   * Get the document fragment to insert according to
   * the current settings.
   */
  public DocFragmentElem getInsertFragment()
  {
    // creates the wizard pass this parameter
    DataSourceWizard wizard = new DataSourceWizard(this);

    // When the wizard does not finish, null is returned and no fragment is built.
    if (!WizardDialog.interact(wizard))
    {
      return null;
    }
    else
    {
      // The wizard edits the editor's own element, so the fragment is built from getElement()
      // rather than from a copy.
      return new DocFragmentElem(getElement());
    }
  }
}
