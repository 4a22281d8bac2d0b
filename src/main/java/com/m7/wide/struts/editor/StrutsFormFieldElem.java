/*
 * Base class for Struts form field tags: the field's name comes from the property attribute, and
 * when the inherited value-reference computation finds nothing, the field is bound to the bean
 * variable of the enclosing Struts form, with the property as field name.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.FormFieldElem;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

import java.util.List;

public class StrutsFormFieldElem extends FormFieldElem {

    public static final String NAME_ATTR = "name";
    public static final String PROPERTY_ATTR = "property";
    public static final String VALUE_ATTR = "value";

    public StrutsFormFieldElem(Document doc) {
        super(doc);
    }

    /**
     * True only when the tag has no name attribute.
     */
    protected boolean needsStrutsForm () {
        return getAttributeValue(NAME_ATTR) == null;
    }

    public AttributeValue getName() {
        return getAttributeValue(PROPERTY_ATTR);
    }

    /**
     * Falls back through the enclosing Struts form and its bean; a missing form or bean gives
     * null.
     */
    protected ValueReference computeValueRef() {
        ValueReference valRef = super.computeValueRef();
        if (valRef != null) {
            return valRef;
        }
        StrutsFormElem formElem = (StrutsFormElem) getEnclosingForm(this, StrutsFormElem.class);
        if (formElem == null) {
            return null;
        }
        Variable formBean = formElem.getFormBeanVar();
        if (formBean == null) {
            return null;
        }
        String fieldName = ElementUtil.getFixedAttrValue(this, PROPERTY_ATTR);
        // An adopted element without a property attribute gets no reference.
        if (fieldName == null && isAdopted()) {
            return null;
        }
        valRef = new ValueReference(formBean, fieldName);

        // For hidden fields whose reference resolves to no field but which carry a value
        // attribute, null is returned unless the property attribute is present and empty.
        boolean isHidden = getTagDefinition().getName().equals("hidden");
        if(isHidden) {
          if(valRef.getField() == null && getAttributeValue(VALUE_ATTR) != null) {
            if(fieldName == null || fieldName.length() != 0) { // field name is unknown or not empty
              return null;
            }
          }
        }
        return valRef;
    }

    public void validate(List errors) {
        super.validate(errors);
    }
}
