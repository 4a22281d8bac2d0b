package com.m7.wide.struts.validation;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.TagResourceElem;

/**
 * Base for elements that name a validator and carry a message key plus a resource flag.
 */
public class ValidationRsrcElem extends TagResourceElem {

  public ValidationRsrcElem(Document doc) {
    super(doc);
  }

  /**
   * Returns the validator name. Name must match the name of a non-abstract
   * validator defined in validator.xml config file
   */
  public String getValidatorName() {
    return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
  }

  public void setValidatorName(String validatorName) {
    setAttributeValue(NAME_ATTR,
                      validatorName != null ? new AttributeValue(validatorName) : null);
  }

  /**
   * Returns the key into the application resources.
   * Also, see Resource attribute.
   */
  public String getKey() {
    return ElementUtil.getFixedAttrValue(this, KEY_ATTR);
  }

  public void setKey(String key) {
    setAttributeValue(KEY_ATTR, key != null ? new AttributeValue(key) : null);
  }

  /**
   * Return value of the "resource" attribute.
   * Default is "true".
   */
  public boolean isResource() {
    // Only the exact text "false" turns resource off. An absent attribute, "true", "FALSE" or any
    // other value all count as true.
    return !"false".equals(ElementUtil.getFixedAttrValue(this, RESOURCE_ATTR));
  }

  public void setResource(boolean isResource) {
    // True is the default, so it is stored as no attribute at all. Only false is written out, and
    // isResource reads it back the same way.
    AttributeValue av = isResource ? null : new AttributeValue("false");
    setAttributeValue(RESOURCE_ATTR, av);
  }

  /**
   * Returns the resource key, or null if this object represents an explicit (in-line) resource.
   */
  public String getResourceKey() {
    // getKey still returns the raw attribute when resource is off.
    if (!isResource())
      return null;
    return ElementUtil.getFixedAttrValue(this, KEY_ATTR);
  }

  /**
   * Set the resource key.
   */
  public void setResourceKey(String key) {
    // The key is set first, then the resource attribute is cleared back to its default.
    setKey(key);
    setResource(true);
  }

  /**
   * Return the type of WebApp plugin that owns the localized resources for this element.
   */
  public String getLocalizerPluginType() {
    return "com.m7.webapp.plugin.struts";
  }

  public static final String NAME_ATTR = "name";
  public static final String KEY_ATTR = "key";
  public static final String RESOURCE_ATTR = "resource";
}
