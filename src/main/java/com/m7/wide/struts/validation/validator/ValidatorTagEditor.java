/*
 * Tag editor for validator elements that uses ValidatorMethodAttrEditor for the "_method" field.
 * When edited values are collected, it adds classname, method and methodParams attributes built
 * from that editor's selection to the inherited map.
 */
package com.m7.wide.struts.validation.validator;

import com.m7.util.StringUtil;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.Map;

public class ValidatorTagEditor extends DefaultTagEditor {

  private static final String METHOD_FIELD_NAME = "_method";

  public ValidatorTagEditor(DocumentElement elem, TagEditInfo editInfo) {
    super(elem, editInfo);
  }

  /**
   * @see DefaultTagEditor#createFieldEditor(TagAttribute)
   */
  protected AttrEditor createFieldEditor(TagAttribute ta) {
    // Every other attribute gets the inherited field editor.
    if (ta.getName().equals(METHOD_FIELD_NAME))
      return new ValidatorMethodAttrEditor(getElement(), ta);
    else
      return super.createFieldEditor(ta);
  }
  /**
   * @see DefaultTagEditor#getEditedAttrValues()
   */
  protected Map getEditedAttrValues() {
    Map map = super.getEditedAttrValues();
    
    // The cast relies on createFieldEditor having produced a ValidatorMethodAttrEditor for this
    // field name.
    ValidatorMethodAttrEditor editor = (ValidatorMethodAttrEditor)getAttrEditor(METHOD_FIELD_NAME);
    AttributeValue classNameAttr =
      (editor.getClassName() != null ? new AttributeValue(editor.getClassName()) : null);
    AttributeValue methodNameAttr =
      (editor.getMethodName() != null ? new AttributeValue(editor.getMethodName()) : null);
    // Parameter type names are combined by StringUtil.listToStr with a ',' separator, and a null
    // result gives a null attribute value.
    String methodParams = StringUtil.listToStr(editor.getMethodParams(), ',');
    AttributeValue methodParamsAttr = 
      (methodParams != null ? new AttributeValue(methodParams) : null);
    
    // All three entries are put even when null, replacing any values the inherited map holds under
    // these keys.
    map.put("classname", classNameAttr);
    map.put("method", methodNameAttr);
    map.put("methodParams", methodParamsAttr);
    return map;
  }
}
