/*
 * Wizard page that lists form beans which have no validation form yet and passes the chosen bean
 * to the wizard's fields page. getFormBeanMap filters the module's form beans, and createContents
 * shows their names in a list. Each selection change calls formBeanSelected, which enables Next
 * and hands a new name-only form to the FormFieldsPage of the enclosing FormWizard, so the page
 * works only inside a FormWizard. The chosen name is kept for FormWizard to read when it builds
 * the final fragment.
 */
package com.m7.wide.struts.validation.form;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.util.MapKeyList;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.struts.validation.field.FormFieldsPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectFormPage extends WizardPage {

  private Document mDocument;
  private String mFormBeanName;

  public SelectFormPage(Document document) {
    super("SelectFormPage");
    mDocument = document;

    setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
        "editor.form.formPageTitle"));
    // The page starts incomplete, so the user cannot advance until a bean is picked.
    setPageComplete(false);
  }

  protected String getFormBeanName() {
    return mFormBeanName;
  }

  /**
   * A null name, as when the selection is cleared, disables the page and leaves the fields page's
   * previous form untouched.
   */
  private void formBeanSelected(String name) {
    // allow next button when form bean is selected
    setPageComplete(name != null);
    mFormBeanName = name;

    if (name != null) { // set selected form on fields page
      // The new form element carries only the chosen name and is what the fields page works from.
      FormElem form = (FormElem) mDocument.createTagElement(
          DocumentElement.TAG, null, "form");
      form.setName(name);

      // set form on next page
      FormFieldsPage fieldsPage = ((FormWizard) getWizard()).getFieldsPage();
      fieldsPage.setForm(form);
    }
  }

  /**
   * Keeps, keyed by bean name, only beans that have no validation form and pass
   * isValidatorForm(false); for example, with beans a, b and c, where b already has a form and c
   * fails the check, only a remains.
   */
  private Map getFormBeanMap() {
    StrutsPlugin plugin = (StrutsPlugin) mDocument.getWebApp().getPlugin(
        "com.m7.webapp.plugin.struts");
    // The module comes from this document's URL, so the beans are drawn from that module's
    // compound struts config.
    String moduleName = plugin.getModuleName(mDocument.getDocumentUrl());
    Map beanMap = plugin.getCompoundStrutsConfig(moduleName).getFormBeanMap();
    Map formsMap = plugin.getCompoundValidationConfig(mDocument).getFormsMap();

    Map map = new HashMap();
    Iterator iter = beanMap.entrySet().iterator();

    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      String beanName = (String) entry.getKey();
      FormBeanElem formBean = (FormBeanElem) entry.getValue();
      if (!formsMap.containsKey(beanName) && formBean.isValidatorForm(false)) {
        map.put(beanName, formBean);
      }
    }

    return map;
  }

  /**
   * @see WizardPage#createContents()
   */
  protected void createContents() {
    Map beanMap = getFormBeanMap();

    final JList list = new MapKeyList(beanMap);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        formBeanSelected((String) list.getSelectedValue());
      }
    });
    
    String messageKey;
    int messageType = WizardPage.NONE;
    // An empty map shows an information message instead of the usual description; the list is
    // still added, just with no entries.
    if (beanMap.isEmpty()) {
      messageKey = "editor.form.noForms";
      messageType = WizardPage.INFORMATION;
    }
    else {
      messageKey = "editor.form.formPageDesc";
    }
    setMessage(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), messageKey), messageType);
    setLayout(new BorderLayout());

    // The scroll pane reports the wizard's page dimension as its preferred size rather than one
    // based on the list contents.
    JScrollPane scrollPane = new JScrollPane(list) {
      public Dimension getPreferredSize() {
        return getWizard().getPreferredPageDimension();
      }
    };
    add(scrollPane, BorderLayout.NORTH);
  }
}
