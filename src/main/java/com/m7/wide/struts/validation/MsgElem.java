package com.m7.wide.struts.validation;

import com.m7.wide.mldoc.Document;

/**
 * This class provides a convienent way to access the values from a msg element
 * in a form-validation file.
 * Following is a sample definition of a msg:
 * <code><pre>
 * <form name="salary">
 *    <field property="hireDate" depends="required,date">
 *       <msg name="required">
 *          <arg key="employs.hireDate.displayname" resource="true"/>
 *       </msg>
 *    </field>
 * </form>
 * </pre></code>
 *
 * <p>The msg tag contains the following attributes for a <b>Resource</b>.
 *
 *    key - message resource key for the error message.
 *    name - name of the associated validator.
 *    resource - Should the message key be resolved from the resources?
 *
 */
public class MsgElem extends ValidationRsrcElem {

  /**
   * Attribute access is inherited, so a msg without a resource attribute is treated as a resource
   * key.
   */
  public MsgElem(Document doc) {
    super(doc);
  }

  public static final String TAG_NAME = "msg";
}
