/*
 * Attribute editor for a value naming a validation form. It offers the names of forms in the
 * document's compound validation config both as code assist and, sorted, as an enumeration.
 * Navigation looks the name up in the same config and opens the matching form. It falls back to
 * the inherited navigation when the value yields no fixed name, and shows an error dialog when no
 * form has that name.
 */
package com.m7.wide.struts.validation.form;

import com.m7.util.CollectionUtil;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.CompoundValidationConfig;

import java.util.Collection;

public class ValidationFormNameAttrEditor extends DefaultAttrEditor {

  public ValidationFormNameAttrEditor(DocumentElement elem, TagAttribute ta) {
    super(elem, ta);
  }

  /**
   * @see DefaultAttrEditor#getEnumeration()
   */
  public Collection getEnumeration() {
    // Uses the same names as code assist, sorted through CollectionUtil.sort.
    return CollectionUtil.sort(getCodeAssistEnum());
  }

  /**
   * @see com.m7.wide.tagedit.AttrEditor#getCodeAssistEnum()
   */
  public Collection getCodeAssistEnum() {
    Document document = getElement().getDocument();
    StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
    CompoundValidationConfig cvc = plugin.getCompoundValidationConfig(document);
    // The keys of the forms map are the form names, so the suggestions are exactly the forms that
    // navigateAttr can find.
    return cvc.getFormsMap().keySet();
  }

  /**
   * @see com.m7.wide.mldoc.IAttributeValueNavigator#isNavigable()
   */
  public boolean isNavigable() {
    return true;
  }

  /**
   * @see com.m7.wide.mldoc.IAttributeValueNavigator#navigateAttr()
   */
  public void navigateAttr() {
      DocumentElement element = getElement();
      // A null result sends navigation to the inherited behaviour instead of a form lookup.
      String validationFormName = ElementUtil.getFixedAttrValue(element, getValue());

      if (validationFormName == null) {
        super.navigateAttr();
        return;
      }

      Document document = getElement().getDocument();
      StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
      CompoundValidationConfig cvc = plugin.getCompoundValidationConfig(document);
      DocumentElement validationForm = cvc.getForm(validationFormName);

      // An unknown name is reported with the name passed as the message argument; no marker is
      // opened.
      if (validationForm == null) {
        MessageDialog.showError(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), 
            "errors.validationFormNotFound", validationFormName));
      }
      else {
        new ElemMarker(validationForm).open();
      }
  }
}
