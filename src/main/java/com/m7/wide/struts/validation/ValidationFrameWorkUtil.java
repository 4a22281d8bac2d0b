package com.m7.wide.struts.validation;

import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.FormBeanElem;

/**
 * Utility class for accessing form-validation elements.
 */
public class ValidationFrameWorkUtil {

  /**
   * Return FormElem for given the ActionElem if it exists in the current
   * WebApp, null otherwise.
   *
   * @param action - the action for which to get FormElem
   *
   * @return the FormElem for the given Action
   */
  public static FormElem getForm(ActionElem action) {
    // A null action, or one without a form bean, yields null instead of throwing.
    if (action == null)
      return null;
    FormBeanElem formBean = action.getFormBeanElem();
    if (formBean == null)
      return null;
    return getForm(formBean);
  }

  /**
   * Return FormElem for given the FormBeanElem if it exists in the current
   * WebApp, null otherwise.
   *
   * @param formBean - the formBeanElem for which to get FormElem
   *
   * @return the FormElem for the given formBeanElem
   */
  public static FormElem getForm(FormBeanElem formBean) {
    if (formBean == null)
      return null;
    Document document = formBean.getDocument();
    StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
    // Matching is by form bean name, so the form must carry the same name as its bean.
    return plugin.getCompoundValidationConfig(document).getForm(formBean.getFormBeanName());
  }
}
