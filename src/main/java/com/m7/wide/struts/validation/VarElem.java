package com.m7.wide.struts.validation;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

/**
 * This class provides a convienent way to access the values from a var element
 * within the definition of an indexed list, form or a field within a
 * form-validation file.
 * Following is a definition of the var tag:
 * <code><pre>
 * <form name="employs">
 *    <var>
 *       <var-name>mask</var-name>
 *       <var-value>^\d\d\d\d\d$</var-value>
 *    </var>
 *    <field property="zipCode" depends="required,mask">
 *    </field>
 * </form>
 * </pre></code>
 *
 * <p>The var tag contains two child tags: var-name and var-value.<br/><br/>
 * The var-name tag defines the name of the message variable used in the error
 * message associated with this field/form/etc during error reporting.
 *
 */
public class VarElem extends TagElem {

  /**
   * Name and value are stored as child element text, not attributes.
   */
  public VarElem(Document doc) {
    super(doc);
  }

  public String getVarName() {
    return ElementUtil.getTagText(VAR_NAME_TAG, this);
  }

  public void setVarName(String varName) {
    ElementUtil.setTagText(VAR_NAME_TAG, this, varName);
  }

  /**
   * Text of the var-value child. FormValidator treats an empty value the same as a missing one.
   */
  public String getVarValue() {
    return ElementUtil.getTagText(VAR_VALUE_TAG, this);
  }

  public void setVarValue(String varValue) {
    // Writes the var-value child text through ElementUtil.
    ElementUtil.setTagText(VAR_VALUE_TAG, this, varValue);
  }

  public static final String TAG_NAME = "var";
  private static final String VAR_NAME_TAG = "var-name";
  private static final String VAR_VALUE_TAG = "var-value";
}
