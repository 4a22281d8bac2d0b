package com.m7.wide.struts.config.tagedit;

import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.XmlTagInserter;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsConfigFileSelector;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.ValidationConfigDoc;
import com.m7.wide.struts.validation.ValidationFrameWorkUtil;
import com.m7.wide.webapp.WebApp;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * Action that opens the validation form element associated with a form bean,
 * or adds a new one to the validation config file of the bean's module. If the
 * form bean has the class <code>org.apache.struts.action.DynaActionForm</code>
 * then it is changed to DynaValidatorForm after confirming with the user.
 *
 */
public class EditFormBeanValidationAction extends AbstractAction
{
  private FormBeanElem mFormBean;
  private static final String EDIT_KEY = "formbean.validation.edit";
  private static final String ADD_KEY = "formbean.validation.add";

  /**
   * @param formBean the form bean whose validation is edited
   */
  public EditFormBeanValidationAction(FormBeanElem formBean)
  {
    mFormBean = formBean;
    String nameKey;

    // The label is chosen once here, from whether a validation form exists now; actionPerformed
    // switches it to edit after a successful insert.
    if (ValidationFrameWorkUtil.getForm(mFormBean) != null)
    {
      nameKey = EDIT_KEY;
    }
    else
    {
      nameKey = ADD_KEY;
    }

    // Set name.
    putValue(NAME,
             StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                         nameKey));
  }

  /**
   * Checks if the formbean class name is DynaActionForm, if so asks user
   * for confirmation and changes it to DynaValidatorForm. If the class name
   * is other than these and does not implement ValidatorForm then it renders error
   * dialog
   *
   * @return true if validation can be added on the formbean
   */
  private boolean checkValidatorForm()
  {
    // A bean already accepted as a validator form needs no change and no dialog.
    if (mFormBean.isValidatorForm(false))
    {
      return true;
    }
    else
    {
      // Confirm whether user wants to convert it to extend DynaValidatorClas.
      String beanClass = mFormBean.getFormBeanClassName();
      // Only this exact class name is offered the switch; any other class, subclasses included,
      // goes to the error branch.
      if ("org.apache.struts.action.DynaActionForm".equals(beanClass))
      {
        MessageDialog dlg = new MessageDialog(MessageDialog.INFORMATION, MessageDialog.YES_NO,
                                              StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                                                          "formbean.validation.changeDynaClass"));
        // A No reply stops the action with the class unchanged; any other reply goes on to
        // rename the class.
        if (dlg.interact() == MessageDialog.NO_REPLY)
        {
          return false;
        }

        // Change it.
        mFormBean.setFormBeanClassName("org.apache.struts.validator.DynaValidatorForm");
      }
      else
      {
        // Cannot add validation to this bean since it is neither made of DynaActionForm nor implements ValidatorForm
        MessageDialog dlg = new MessageDialog(MessageDialog.ERROR, MessageDialog.YES_NO_CANCEL,
                                              StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                                                          "formbean.validation.notValidatorClass",
                                                                                          mFormBean.getFormBeanClassName()));

        if (dlg.interact() == MessageDialog.NO_REPLY)
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * @return config file where to insert the new form element
   */
  private URL getDestConfigFile()
  {
    Document doc = mFormBean.getDocument();
    WebApp webapp = doc.getWebApp();
    StrutsPlugin plugin = (StrutsPlugin) webapp.getPlugin("com.m7.webapp.plugin.struts");
    // The validation file is chosen for the Struts module that owns this config document's URL.
    String moduleName = plugin.getModuleName(doc.getDocumentUrl());
    StrutsConfigFileSelector configFileSelector = new StrutsConfigFileSelector(webapp, moduleName);
    return configFileSelector.getValidationConfigUrl(true);
  }

  public void actionPerformed(ActionEvent evt)
  {
    // Open the file that contains the form
    FormElem form = ValidationFrameWorkUtil.getForm(mFormBean);

    if (form != null)
    {
      // An existing form is opened instead of a second one being added, and the label stays as it
      // is.
      new ElemMarker(form).open();

      return;
    }

    // Confirm whether to use DynaValidatorClass or not.
    if (checkValidatorForm() == false)
    {
      // A refused switch or rejected class ends the action before any validation file is touched.
      return;
    }

    // Add the new form into the back end xml document
    URL fileUrl = getDestConfigFile();

    // No validation config file for the module means there is nowhere to insert, so nothing is
    // added.
    if (fileUrl == null)
    {
      return;
    }

    // Inserts a "form" tag under the forms parent path of the chosen file.
    XmlTagInserter tagInserter = new XmlTagInserter(fileUrl, mFormBean.getDocument().getWebApp(),
                                                    "form", ValidationConfigDoc.getFormsParentPath())
    {
      // The cast assumes the tag created for "form" is a FormElem; initTag copies the bean name
      // onto it.
      protected void initTag(TagElem tag)
      {
        // Set the name on the form element.
        ((FormElem) tag).setName(mFormBean.getFormBeanName());
      }
    };

    // A null result means nothing was inserted and the label stays 'add'; otherwise it becomes
    // 'edit' to match the form that now exists.
    if (tagInserter.insert() != null)
    {
      // Changed action name to edit
      putValue(NAME, StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                                 EDIT_KEY));
    }
  }
}
