package com.m7.wide.struts.validation.field;

import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.tags.attredit.ResourceKeyAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.struts.validation.ValidationRsrcElem;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.Map;

/**
 * Tag editor for validation elements that carry a resource key. It sets the resource attribute
 * according to whether the key exists in the bundle.
 */
public class ValidationRsrcTagEditor extends DefaultTagEditor {

    //
    // Methods
    //

    public ValidationRsrcTagEditor( DocumentElement elem, TagEditInfo editInfo ) {
        super( elem, editInfo );
    }

    //
    // DefaultTagEditor method override
    //

    /**
     * Set <code>resource="false"</code> if the key is not found in the
     * resource bundle; otherwise clear the resource attribute.
     */
    protected Map getEditedAttrValues() {
        Map map = super.getEditedAttrValues();
        ResourceKeyAttrEditor keyEditor = (ResourceKeyAttrEditor) getAttrEditor("key");
        AttributeValue av = keyEditor.getValue();
        // With no key value, the resource attribute is left as the superclass computed it.
        if( av != null ) {
            // Look the key up in the element's resource bundle.
            ValidationRsrcElem tag = (ValidationRsrcElem) getElement();
            String key = av.getString();
            boolean isResource = DocumentUtil.getResourceValue( tag.getDocument(),
                    tag.getBundleBaseName(), key, tag.getLocalizerPluginType() ) != null;
            // A null value clears the attribute. A key missing from the bundle is marked as
            // literal text with resource="false".
            map.put( "resource", isResource ? null : new AttributeValue("false") );
        }

        return map;
    }
}
