/*
 * Tag editor for a Struts iterate element that enables or disables the type attribute's editor
 * according to the name field. The state is computed once after the fields are initialised and
 * again after each change to the name attribute. The type field stays enabled unless the bean and
 * property resolve to a value whose type has a known component type.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.BeanPropAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.webapp.ValueReference;

public class IterateTagEditor extends StrutsTagEditor
{
    private static final String TYPE = "type";

    public IterateTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }

    protected void fieldChanged (AttrEditor attrEditor)
    {
        // Base handling runs first; the type editor is then re-evaluated only when the name
        // attribute changed.
        super.fieldChanged(attrEditor);

        if (attrEditor.getAttribute().getName().equals(getNameAttr()))
            enableTypeEditor();
    }

    protected void initFields()
    {
        // Fields must exist before the type editor can be looked up and enabled or disabled.
        super.initFields();

        // Enable or disable type editor.

        enableTypeEditor();
    }

    private void enableTypeEditor()
    {
        DocumentElement elem = getElement();

        // Enable type attribute unless 'name' refers to an array
        // whose component type is known.

        BeanPropAttrEditor nameEditor = (BeanPropAttrEditor)getAttrEditor(getNameAttr());
        String beanName = nameEditor.getBeanAttr();
        boolean enable = false;
        // With no bean name, enable stays false and the type field is disabled.
        if (beanName != null)
        {
            String propName = nameEditor.getPropAttr();
            ValueReference valRef = DocumentUtil.createValueRef (elem.getDocument(),
                                                                 elem.getModelOffset(),
                                                                 beanName, propName);
            // An unresolved reference or a type without a component type leaves the type to the
            // user; a known component type disables the field.
            if (valRef == null || valRef.getType().getComponentType()== null)
            {
                enable = true;
            }
            else
                enable = false;
        }

        DefaultAttrEditor typeEditor = (DefaultAttrEditor)getAttrEditor(TYPE);
        typeEditor.setEnabled (enable);
    }
}
