/*
 * Struts radio tag: a Struts form field that also implements the radio element interface.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.elemkit.RadioElem;

public class StrutsRadioElem extends StrutsFormFieldElem implements RadioElem {

    public static final String TAG_NAME = "radio";

    public StrutsRadioElem(Document doc) {
        super(doc);
    }
}
