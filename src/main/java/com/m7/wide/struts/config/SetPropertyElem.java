/*
 * Models a set-property element whose property and value attributes are read back as strings and
 * written from strings, each getter returning null when its attribute is absent.
 */
package com.m7.wide.struts.config;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

/**
 * Class representing a set property tag element.
 */
public class SetPropertyElem extends TagElem {

   public SetPropertyElem(Document doc) {
      super(doc);
   }

   public String getPropertyName() {
      AttributeValue av = getAttributeValue(PROPERTY_ATTR);
      if (av == null) {
         return null;
      } else {
         return av.getString();
      }
   }

   public void setPropertyName(String name) {
      // A null name is passed to setAttributeValue as null rather than wrapped in an
      // AttributeValue; setPropertyValue treats a null value the same way.
      setAttributeValue(PROPERTY_ATTR, (name != null ? new AttributeValue(name) : null));
   }

   public String getPropertyValue() {
      AttributeValue av = getAttributeValue(VALUE_ATTR);
      if (av == null) {
         return null;
      } else {
         return av.getString();
      }
   }

   public void setPropertyValue(String value) {
      setAttributeValue(VALUE_ATTR, (value != null ? new AttributeValue(value) : null));
   }

   /**
    * The name of the tag.
    */
   public static final String TAG_NAME = "set-property";

   /** The property name */
   public static final String PROPERTY_ATTR = "property";

   /** The property value/default value */
   public static final String VALUE_ATTR = "value";
}
