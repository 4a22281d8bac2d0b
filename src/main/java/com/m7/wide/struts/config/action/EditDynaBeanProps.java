package com.m7.wide.struts.config.action;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.tagedit.PropertiesWizard;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import lombok.SneakyThrows;

/**
 * <p><code>Action</code> to edit a <code>FormBeanElem</code> as
 * a dynabean.</p>
 *
 */
public class EditDynaBeanProps
  extends AbstractAction
{
  /**
   * Must be non-null when the action fires; actionPerformed reads it without a check.
   */
  private FormBeanElem mFormBeanElem;

  /**
   * @param formBeanElem associated <code>FormBeanElem</code>
   * object.
   */
  public EditDynaBeanProps(FormBeanElem formBeanElem)
  {
    // set the current FormBeanElem
    setFormBeanElem(formBeanElem);

    // Set name and icon
    putValue(NAME,
        StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
            "editDynabeanActionTitle"));

    putValue(SMALL_ICON,
        new ImageIcon(
            ImageCache.getImage(null,
                "images/actions/edit-dynabean-props.gif",
                ResourceKeys.baseClass())));
  }

  /**
   * Set the <code>FormBeanElem</code> to be used by the action.
   */
  public void setFormBeanElem(FormBeanElem formBeanElem)
  {
    mFormBeanElem = formBeanElem;
  }

  /**
   * Any checked exception thrown inside is rethrown unchecked, since actionPerformed cannot
   * declare one.
   */
  @SneakyThrows
  public void actionPerformed(ActionEvent e)
  {
    // If the tag was adopted, use a dummy element
    boolean adopted = mFormBeanElem.isAdopted()
                      && mFormBeanElem.getChildrenCount() == 0
                      && ElementUtil.getEndTag(mFormBeanElem) == null;

    // An adopted tag with no children and no end tag is edited on a clone, so the wizard never
    // changes the document element directly. The clone reaches the document only through the
    // replace below.
    DocumentElement elem = adopted ? (DocumentElement) mFormBeanElem.clone() : mFormBeanElem;

    // Launch Properties wizard
    PropertiesWizard wizard = new PropertiesWizard(elem, ElementUtil.getTagHelpId(elem));
    WizardDialog wizardDialog = new WizardDialog(wizard);

    // Pack the dialog
    wizardDialog.pack();

    // Show it
    wizardDialog.setVisible(true);

    // Check that the wizard was not canceled
    if (wizardDialog.isCancelled())
    {
      // Do nothing
      return;
    }

    // let the wizard save its settings in the dummy elem
    wizard.finish();

    // For any other element the wizard worked on the element itself, so nothing more is written
    // back.
    if (adopted)
    {
      // The replaced range starts at the original element's model offset and covers its total
      // length. If canEdit refuses, the clone's changes are dropped.
      Document doc = mFormBeanElem.getDocument();

      // get the orignal range
      Range elemRange = new Range(mFormBeanElem.getModelOffset(),
          ElementUtil.getTotalElemLen(mFormBeanElem));

      // the document can or need to be checked out
      if (DocEditorUtil.canEdit(doc, elemRange))
      {
        // create an element fragment from the dummy elem
        DocFragmentElem frag = new DocFragmentElem(elem);
        assert frag != null;

        // do the replacement
        doc.getModifier().replace(elemRange, frag);
      }
    }
  }
}
