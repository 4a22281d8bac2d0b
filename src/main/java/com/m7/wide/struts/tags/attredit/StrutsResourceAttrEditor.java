package com.m7.wide.struts.tags.attredit;

import com.m7.wide.jstudio.tags.attredit.ResourceKeyAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

/**
 * An attribute editor for resource keys in Struts tags.
 */
public class StrutsResourceAttrEditor extends ResourceKeyAttrEditor
{
    public StrutsResourceAttrEditor (DocumentElement elem, TagAttribute ta) {
        super (elem, ta);
    }

    /**
     * Plugin id under which the localizer is looked up.
     */
    public String getLocalizerPluginType() {
        return "com.m7.webapp.plugin.struts";
    }

    public String getBundleBaseName()
    {
        // In table editing or code assist, use the element's base bundle.

        if (isTableEditing() || isCodeAssist())
            return StrutsAttrUtil.getBaseName (getElement());

        // Outside table editing and code assist, the superclass chooses the bundle.
        return super.getBundleBaseName();
    }

}
