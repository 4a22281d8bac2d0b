/*
 * Struts textarea tag as a form field, exposing its cols and rows attributes as raw attribute
 * values.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.elemkit.TextAreaElem;

public class StrutsTextAreaElem extends StrutsFormFieldElem implements TextAreaElem {

    public static final String TAG_NAME = "textarea";

    public StrutsTextAreaElem(Document doc) {
        super(doc);
    }

    public AttributeValue getColumns() {
        return getAttributeValue("cols");
    }

    public AttributeValue getRows() {
        return getAttributeValue("rows");
    }
}
