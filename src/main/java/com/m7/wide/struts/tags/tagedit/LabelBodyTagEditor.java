/*
 * Tag editor for Struts label-body tags that suppresses the binding attribute update for any field
 * that already has a binding.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

public class LabelBodyTagEditor extends StrutsTagEditor
{
    public LabelBodyTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }

    /**
     * Returning null here stops the associated binding attribute from being updated for this
     * field.
     */
    protected String getBindingAttributeName (AttrEditor attrEditor)
    {
        // If there's a binding, don't update associated binding attr.

        if (attrEditor.getBindInfo() != null)
            return null;
        else
            return super.getBindingAttributeName (attrEditor);
    }
}
