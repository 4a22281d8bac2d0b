/*
 * Combines the definitions of several tiles configuration documents into one name-to-definition
 * map, built on first use and then kept for the life of the object. Documents are read in list
 * order, so when two define the same name the later one wins. Definitions without a name are left
 * out.
 */
package com.m7.wide.struts.tiles.config;

import com.m7.wide.struts.PluginCompoundConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CompoundTilesConfig extends PluginCompoundConfig {
    
    private Map mDefinitionsMap;
    
    public CompoundTilesConfig(List documents) {
        super (documents);
    }
    
    public Map getDefinitionsMap() {
        if (mDefinitionsMap == null) {
            mDefinitionsMap = new HashMap();
            List documents = getDocuments();
            for (int i = 0, size = documents.size(); i < size; i++) {
                // Each document is cast to TilesConfigDoc, the class that getDocClass reports.
                TilesConfigDoc tcd = (TilesConfigDoc) (documents.get(i));
                List definitions = tcd.getDefinitions();
                for (Iterator it = definitions.iterator(); it.hasNext(); ) {
                    DefinitionElem definition = (DefinitionElem) it.next();
                    String name = definition.getName();
                    if (name != null) {
                        mDefinitionsMap.put (name, definition);
                    }
                }
            }
        }
        return mDefinitionsMap;
    }
    
    public DefinitionElem getDefinition (String name) {
        return (DefinitionElem) getDefinitionsMap().get(name);
    }

    protected Class getDocClass() {
        return TilesConfigDoc.class;
    }

}
