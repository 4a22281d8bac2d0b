/*
 * Offers the Struts resource bundle names as choices for a bundle attribute. It takes every base
 * name the Struts localizer knows, maps each one to its bundle name, and returns the names sorted.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsLocalizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StrutsBundleAttrEditor extends DefaultAttrEditor {
    public StrutsBundleAttrEditor(DocumentElement elem, TagAttribute ta) {
        super(elem,ta);
    }

    /**
     * Returns null when there is no Struts localizer or no base names. The list can still be empty
     * if no base name maps to a bundle name.
     */
    public Collection getEnumeration() {
        StrutsLocalizer localizer = 
            (StrutsLocalizer)getElement().getDocument().getCompoundLocalizer().
                getLocalizerByPluginType("com.m7.webapp.plugin.struts");
        // A missing localizer is turned into an empty list, so the single isEmpty test covers both
        // cases.
        Collection<String> baseNames = localizer != null ? localizer.getBaseNames() : Collections.<String>emptyList();
        if(!baseNames.isEmpty()) {
            List<String> bundles = new ArrayList<String>(baseNames.size());
            Iterator baseNamesIter = baseNames.iterator();
            while(baseNamesIter.hasNext()) {
                String basename = (String)baseNamesIter.next();
                String bundle   = localizer.getBundleName(basename);
                // Base names with no bundle name are skipped.
                if(bundle != null)
                    bundles.add(bundle);
            }
            // Sorted in natural String order. Two base names that map to the same bundle give a
            // duplicate entry.
            Collections.sort(bundles);
            return bundles;
        }
        return null;
    }
}
