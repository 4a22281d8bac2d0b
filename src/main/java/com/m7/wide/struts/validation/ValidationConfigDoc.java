/*
 * Wraps a form-validation XML document and finds the validator tags under each global element and
 * the form tags under each formset element. Both lookups share one helper that first collects the
 * parent tags below the content root, then appends each parent's matching child tags, parent by
 * parent in the order the parents were returned.
 */
package com.m7.wide.struts.validation;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.List;

public class ValidationConfigDoc extends XmlDocument {

  public ValidationConfigDoc(DocumentMetaData metaData, WebApp webApp) throws DocumentException {
    super(metaData, webApp);
  }

  /**
   *  Get all <validator> elements
   */
  public List<ValidatorElem> getValidatorTags() {
    return getNestedTags(ValidatorElem.TAG_NAME, "global", ValidatorElem.class);
  }

  /**
   * Built from the same root tag name as the lookups, giving "form-validation/global".
   */
  public static String getValidatorsParentPath() {
    return ROOT_CONTENT_TAG + "/global";
  }

  /**
   *  Get all <form> elements
   */
  public List<FormElem> getForms() {
    return getNestedTags("form", "formset", FormElem.class);
  }

  public static String getFormsParentPath() {
    return ROOT_CONTENT_TAG + "/formset";
  }

  /**
   * With no matching parent the loop never runs and an empty list is returned. Tags of the
   * requested name that sit under some other parent are not included.
   */
  private <T extends DocumentElement> List<T> getNestedTags(String tagName, String parentName, Class<T> tagClass) {
    List<T> result = new ArrayList<T>();
    List<TagElem> parents = ElementIteratorUtil.getTags(parentName, getContentRootTag(), TagElem.class);
    int count = parents.size();
    for (int i = 0; i < count; ++i) {
      TagElem parent = parents.get(i);
      result.addAll(ElementIteratorUtil.getTags(tagName, parent, tagClass));
    }
    return result;
  }

  private static final String ROOT_CONTENT_TAG = "form-validation";
}
