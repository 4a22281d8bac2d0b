/*
 * Struts select tag as a form field, reporting the visible row count from its size attribute.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.SelectElem;

public class StrutsSelectElem extends StrutsFormFieldElem implements SelectElem {

    public static final String TAG_NAME = "select";

    public StrutsSelectElem(Document doc) {
        super(doc);
    }

    public int getRenderingSize() {
        // A missing or non-fixed size gives 1, a single-row dropdown.
        Integer iSize = ElementUtil.getFixedIntAttrValue(this, "size");
        return iSize != null ? iSize.intValue() : 1;
    }
}
