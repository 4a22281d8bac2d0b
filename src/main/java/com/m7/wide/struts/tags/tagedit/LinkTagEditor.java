/*
 * Tag editor for a Struts link element built on the label-body editor. It hides the label field
 * when the tag is inserted as a wrapper. For a new link it fills the label from a resource message
 * and pushes that value through the attribute binder so any bindings match it.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.jstudio.tags.AttrBinder;
import com.m7.wide.mldoc.AttrValueUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

public class LinkTagEditor extends LabelBodyTagEditor
{
    private static final String LABEL = "label";

    public LinkTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }

    public boolean filterOutField (String fieldName)
    {
        // When wrapping existing content, the label field is hidden from the editor.
        if (isWrapInsert() && fieldName.equals(LABEL))
            return true;
        else
            return super.filterOutField (fieldName);
    }

    protected void initFields()
    {
        super.initFields();

        AttrEditor labelAttrEditor = getAttrEditor (LABEL);

        // Null when there is no label editor. Then no default label is set. A link being edited
        // keeps its own label.
        if (labelAttrEditor != null && !getElement().isAdopted())
        {
            // The default label text comes from the Struts resource bundle under the
            // htmlLinkDefaultLabel key.
            StrutsResourceUtil resUtil = StrutsResourceUtil.getInstance();
            String defaultLabel = resUtil.getMessage(ResourceKeys.baseName(),
                                                     "htmlLinkDefaultLabel");

            // The resource text is wrapped in an attribute value for this element before it is set
            // on the editor.
            labelAttrEditor.setValue (AttrValueUtil.newAttrValue (getElement(), null, defaultLabel, false));

            // Force bindings to sync up.

            AttrBinder.setAttrValue ((TagElem)getElement(), null,
                                       labelAttrEditor.getValue());
        }
    }
}
