/*
 * Edits a Struts module attribute. Every module the Struts plugin knows is shown with a leading
 * slash. customEdit offers a chooser that pairs each module with a localized description, while
 * getEnumeration and getCodeAssistEnum return the plain names, and getEnumeration sorts them.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.util.CollectionUtil;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.AttrEditorUiUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StrutsModuleAttrEditor extends DefaultAttrEditor {
    public StrutsModuleAttrEditor(DocumentElement elem, TagAttribute ta) {
        super(elem, ta);
    }

    /**
     * Reports no custom editor even though customEdit below builds a chooser.
     */
    public boolean hasCustomEditor() {
        return false;
    }

    /**
     * Builds a map from each slash-prefixed module name to its localized description and lets the
     * user pick a key. The picked key is returned through AttrEditorUiUtil.selectMapKey.
     */
    public AttributeValue customEdit() {
        Document	document = getElement().getDocument();
        StrutsPlugin	plugin = (StrutsPlugin) document.getWebApp().getPlugin
            ("com.m7.webapp.plugin.struts");
        // The assert is checked only when assertions are enabled. Otherwise a missing plugin fails
        // at getModuleNames.
        assert		(plugin != null);

        Map		modules = new HashMap();
        Collection	moduleNames = plugin.getModuleNames();
        Iterator	iter = moduleNames.iterator();
        while (iter.hasNext()) {
            String  name = (String)iter.next();
            // "admin" becomes "/admin". Because the map is keyed by the normalized name, "admin"
            // and "/admin" collapse into one entry.
            if (!name.startsWith("/"))
                name = "/" + name;
            
            String		description;
            description = StrutsResourceUtil.getInstance().getMessage
                (ResourceKeys.baseName(), 
                 "module.description",
                 name);
            // The description message takes the slash-prefixed name as its argument.
            modules.put (name, description);
        }

        String domainTitle = StrutsResourceUtil.getInstance().
            getMessage(ResourceKeys.baseName(),
                       "choose.title",
                       getAttribute().getDisplayName());
        return AttrEditorUiUtil.selectMapKey (this, modules, domainTitle);
    }

    public Collection getEnumeration() {
        // Sorts the code-assist list, so both sources share the same names.
        return CollectionUtil.sort (getCodeAssistEnum());
    }

    /**
     * Keeps the plugin's order. Unlike the map in customEdit, this list keeps duplicates such as
     * "admin" and "/admin", which both become "/admin".
     */
    public Collection	getCodeAssistEnum() {
        //== List every module name with a leading slash.
        List list = new ArrayList();
        Document	document = getElement().getDocument();
        StrutsPlugin	plugin = (StrutsPlugin) document.getWebApp().getPlugin
            ("com.m7.webapp.plugin.struts");
        assert		(plugin != null);

        Collection	moduleNames = plugin.getModuleNames();
        Iterator	iter = moduleNames.iterator();
        while (iter.hasNext()) {
            String  name = (String)iter.next();
            if (!name.startsWith("/"))
                name = "/" + name;
            list.add (name);
        }
        return list;
    }
    
}
