/*
 * Wraps a form-property element of a Struts configuration document, reading its name, type and
 * initial attributes as strings and adding a Java type check to the inherited validation.
 */
package com.m7.wide.struts.config;

import com.m7.wide.jwebapp.JavaValidationUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;

import java.util.List;

/**
 * Class representing a bean property tag element located inside the form bean tag.
 */
public class FormBeanPropertyElem extends StrutsConfigTagElem {

   public FormBeanPropertyElem(Document doc) {
      super(doc);
   }

   /**
    * Returns null when the name attribute is absent, otherwise its string value; the type and
    * initial getters below follow the same pattern.
    */
   public String getPropertyName() {
      AttributeValue av = getAttributeValue(NAME_ATTR);
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   public String getPropertyType() {
      AttributeValue av = getAttributeValue("type");
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   public String getInitialValue() {
      AttributeValue av = getAttributeValue("initial");
      String text = null;
      if (av != null) {
         text = av.getString();
      }
      return text;
   }

   public void validate(List errors) {
      // Inherited checks run first, so their errors come before any type error in the list; an
      // element with no type attribute gets no type check.
      super.validate(errors);
      String type = getPropertyType();
      if (type != null) {
         JavaValidationUtil.validateType(this, type, errors);
      }
   }

   @Override
   public String getDefaultConfigurationBean() {
      return CONFIGURATION_BEAN;
   }

   public static final String CONFIGURATION_BEAN = "org.apache.struts.config.FormPropertyConfig";

   /**
    * The element name when used within Struts.
    */
   public static final String TAG_NAME = "form-property";

   //
   // ATTRIBUTE NAMES
   //

   /**
    * The name of the property name attribute.
    */
   public static final String NAME_ATTR = "name";
}
