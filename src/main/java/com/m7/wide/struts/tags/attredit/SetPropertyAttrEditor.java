/*
 * Supplies the value choices for a set-property attribute. It finds the enclosing Struts config
 * tag, asks that tag for the class whose properties apply, and lists the display field names of
 * that class. For a tiles plugin element, the tiles property names come first. A null result means
 * no choices are offered.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.StrutsConfigTagElem;
import com.m7.wide.webapp.DataType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SetPropertyAttrEditor extends DefaultAttrEditor {
    
    public SetPropertyAttrEditor(DocumentElement elem, TagAttribute ta) {
        super(elem,ta);
    }

    /**
     * Returns null when there is no enclosing config tag, when that tag names no class, or when
     * the class has no display fields.
     */
    public Collection getEnumeration() {
        String		classname = null;

        TagElem		parentElem = StrutsAttrUtil.getEnclosingStrutsConfigTagElem (getElement());
        if (parentElem instanceof StrutsConfigTagElem)
            classname = ((StrutsConfigTagElem) parentElem).getClassNameForSetProperty();
        
        if ( classname != null ){
            JavaWebApp	jWebApp = (JavaWebApp) getElement().getDocument().getWebApp();
            // The class name is resolved to a DataType through the web app. The cast assumes the
            // document belongs to a JavaWebApp.
            DataType	datatype = jWebApp.getDataType(classname, null);
            List	fields = datatype.getDisplayFields();

            // The tiles names are added only inside this check, so a tiles plugin whose class has
            // no display fields still yields null.
            if( ! fields.isEmpty() ) {
                List properties = new ArrayList();

                // First check if it's a tiles plugin element and
                // populate the list with tiles properties
                if (parentElem instanceof PluginElem
                        && ((PluginElem) parentElem).getPluginType() == PluginElem.TILES_PLUGIN) {
                    // Only column 0 of each row of TILES_PLUGIN_ENUMERATION is used as a property
                    // name.
                    int n = PluginElem.TILES_PLUGIN_ENUMERATION.length;
                    for (int i = 0; i < n; i++) {
                        properties.add (PluginElem.TILES_PLUGIN_ENUMERATION[i][0]);
                    }
                }
                
                //== Convert each field to a property, and add it to the
                //== list.
                
                Iterator iter = fields.iterator();
                while (iter.hasNext()) {
                    DataType.Field	field = (DataType.Field)iter.next();
                    properties.add (field.getName());
                }
                return properties;
            }
        }
            
        return null;
    }
}
