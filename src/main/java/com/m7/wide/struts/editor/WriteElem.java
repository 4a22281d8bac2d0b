/*
 * Struts write tag, a plain tag element marked as outputting a value reference.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.ValueRefOutElem;

public class WriteElem extends TagElem implements ValueRefOutElem {

    public static final String TAG_NAME = "write";

    public WriteElem(Document doc) {
        super(doc);
    }
}
