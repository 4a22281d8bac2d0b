/*
 * Edits a validator's method attribute by picking a Java method from a dialog instead of typing
 * it. initValue copies the class, method and parameter types from the ValidatorElem, and the
 * read-only text field displays them as a class name and method name joined by a dot. customEdit
 * replaces all three with the dialog's selection. ValidatorTagEditor reads the three getters when
 * saving, and navigation opens the element's class and method through a java marker.
 */
package com.m7.wide.struts.validation.validator;

import com.m7.util.ObjectUtil;
import com.m7.wide.Marker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jwebapp.ui.SelectMethodDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.validation.ValidatorElem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class ValidatorMethodAttrEditor extends DefaultAttrEditor {
  
  /**
   * Selection state, seeded by initValue and replaced by customEdit, which ValidatorTagEditor
   * reads back through the getters.
   */
  private String mClassName;
  private String mMethodName;
  private List mMethodParams;

  public ValidatorMethodAttrEditor(DocumentElement elem, TagAttribute ta) {
    super(elem,ta);
  }

  public String getClassName() {
    return mClassName;
  }

  public String getMethodName() {
    return mMethodName;
  }

  public List getMethodParams() {
    return mMethodParams;
  }

  /**
   * @see DefaultAttrEditor#createEditorComponent()
   */
  public JComponent createEditorComponent() {
    JComponent comp = super.createEditorComponent();
    assert (comp instanceof JTextField);
    // The field is made read-only so the value changes only through customEdit; a component that
    // is not a JTextField is returned unchanged.
    if (comp instanceof JTextField)
      ((JTextField)comp).setEditable(false);
    return comp;
  }
  /**
   * @see DefaultAttrEditor#initValue(AttributeValue)
   */
  public void initValue(AttributeValue av) {
    
    ValidatorElem validator = (ValidatorElem)getElement();
    
    // setEditorComponentValue reads these fields, so they are filled before the inherited
    // initValue runs.
    mClassName = validator.getClassName();
    mMethodName = validator.getMethodName();
    mMethodParams = validator.getMethodParams();
    
    super.initValue(av);
  }

  /**
   * @see com.m7.wide.tagedit.AttrEditor#setEditorComponentValue(String)
   */
  protected void setEditorComponentValue(String valueStr) {
    
    // The display text is built only when both class and method are known, as
    // ObjectUtil.getClassName of the class, a dot and the method name; otherwise the given string
    // is shown unchanged.
    if (mClassName != null && mMethodName != null)  
      valueStr = ObjectUtil.getClassName(mClassName) + "." + mMethodName;
    
    super.setEditorComponentValue(valueStr);
  }

  public boolean hasCustomEditor() {
    return true;
  }

  /**
   * @see DefaultAttrEditor#customEdit()
   */
  public AttributeValue customEdit() {

    SelectMethodDialog dialog = new SelectMethodDialog(getElement().getDocument().getWebApp(), null);
    
    // Accept all methods that are not void
    dialog.setMethodFilter(new SelectMethodDialog.MethodFilter() {
      public boolean acceptMethod(Method md) {
        Class cls = md.getReturnType();
        return !void.class.equals(cls);
      }
    });
    
    // The dialog opens preselected on the current class, method and parameters.
    dialog.initMethod(mClassName, mMethodName, mMethodParams);
    dialog.setVisible(true);
    if (!dialog.isCancelled()) {
      Method md = dialog.getSelectedMethod();
      mClassName = md.getDeclaringClass().getName();
      mMethodName = md.getName();
      // Parameter types are recorded as Class.getName strings in declaration order; for example,
      // (int, String[]) becomes "int" and "[Ljava.lang.String;".
      Class[] types = md.getParameterTypes();
      mMethodParams = new ArrayList();
      int n = types.length;
      for (int i = 0 ; i < n ; i++) {
        mMethodParams.add(types[i].getName());
      }
      // The returned value holds only the method name; the class and parameters reach the saved
      // element through the getters that ValidatorTagEditor reads.
      return new AttributeValue(mMethodName);
    }
    // On cancel, null is returned and the fields keep their earlier values.
    return null;
  }

  public boolean isNavigable() {
    return true;
  }

  /**
   * Navigation is offered only when the element itself has a class name.
   */
  public boolean isValueNavigable() {
    return ((ValidatorElem)getElement()).getClassName() != null;
  }

  /**
   * @see DefaultAttrEditor#navigateAttr()
   */
  public void navigateAttr() {
    
    // Navigation reads the element rather than the edited fields, so a selection that has not been
    // saved is not used.
    ValidatorElem validator = (ValidatorElem)getElement();
    String className = validator.getClassName();
    if (className == null)
      return;

    String methodName = validator.getMethodName();

    Marker marker = new Marker("java", validator.getDocument().getWebApp());
    marker.setAttributeValue("java.class", className);
    marker.setAttributeValue("java.method", methodName);
    
    marker.open();
  }
}
