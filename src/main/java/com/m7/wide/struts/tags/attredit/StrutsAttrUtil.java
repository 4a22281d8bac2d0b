/*
 * Static helpers shared by the Struts attribute editors. They locate the form or config tag that
 * encloses an element, map between bundle names and base names through the Struts localizer, and
 * resolve the module an element refers to. From that module they find the matching compound
 * struts-config document, and they drop config documents whose files no longer exist. Lookups go
 * through the web app's Struts plugin, and module names are normalized without a leading slash.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.util.ObjectUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.elemkit.FormFieldElem;
import com.m7.wide.struts.StrutsLocalizer;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.config.StrutsConfigTagElem;
import com.m7.wide.struts.editor.StrutsFormElem;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class StrutsAttrUtil {
    /**
     * Name of the attribute that isContextRelative reads.
     */
    public final static String CONTEXT_REL_ATT_NAME  = "contextRelative";


    /**
     *	Returns the name of the enclosing form (if any). null, otherwise.
     *	Falls back to the last form found before the given element.
     *
     * @param	fieldElem  - any form field element.
     */
    public static String	getEnclosingForm (FormFieldElem fieldElem) {
        // When a real enclosing form exists, its answer is final. A form without a bean variable
        // gives null, and the scan below is not tried.
        StrutsFormElem formElem = (StrutsFormElem)
                FormFieldElem.getEnclosingForm (fieldElem, StrutsFormElem.class);
        if (formElem != null)
            return ((formElem.getFormBeanVar() == null) ? null : formElem.getFormBeanVar().getName());

        //== Go sequentially and get the last <form>
        Range	range = new Range (0, fieldElem.getModelOffset());
        ElementIterator iter = fieldElem.getDocument().getElementIterator (range, 1, null);
        formElem = null;
        while (iter.hasNext()) {
            DocumentElement	elem = iter.nextElement();
            if (elem instanceof StrutsFormElem)
                formElem = (StrutsFormElem) elem;
        }
        return (formElem == null || formElem.getFormBeanVar() == null) 
            ? null : formElem.getFormBeanVar().getName();
    }

    public static StrutsConfigTagElem getEnclosingStrutsConfigTagElem(DocumentElement elem) {
        DocumentElement parentElem = elem.getParent();
        // When the element has a parent, only that parent decides. A parent that is not a config
        // tag gives null with no scan, so the scan below runs only for parentless elements.
        if (parentElem != null)
            return (parentElem instanceof StrutsConfigTagElem) ? 
                (StrutsConfigTagElem)parentElem : null;

        //== Go sequentially and get the last config tag before the element
        int modelOffset = elem.getModelOffset();
        // Like getEnclosingForm, this keeps the last config tag that starts before the element's
        // offset.
        Range range = new Range(0, modelOffset);
        ElementIterator iter = elem.getDocument().getElementIterator(range, 1, null);
        StrutsConfigTagElem tagElem = null;
        while(iter.hasNext()) {
            DocumentElement next = iter.nextElement();
            if(next instanceof StrutsConfigTagElem)
                tagElem = (StrutsConfigTagElem)next;
        }
        return tagElem;
    }
    
 
    //------------------------------------------------------------
    // Get the bundle and base name for the given document element.
    // That is, get the baseName of bundle specified by the given 
    // element
    //------------------------------------------------------------
    public static String getBaseName(DocumentElement elem) {
        // Uses the fixed value of the "bundle" attribute. When the attribute is absent, the name
        // is null and getBaseName returns null.
        String bundleName = ElementUtil.getFixedAttrValue (elem, "bundle");
        return getBaseName(elem.getDocument(),  bundleName);

    }

    public static String getBaseName(Document document,  String bundleName) {
        String baseName = null;
        if(bundleName != null) {
            // The localizer is looked up by the Struts plugin type id. A missing localizer or a
            // null bundle name both give null.
            StrutsLocalizer localizer = (StrutsLocalizer)document.getCompoundLocalizer().
                getLocalizerByPluginType("com.m7.webapp.plugin.struts");
            if(localizer != null)
                baseName = localizer.getBaseName(bundleName);
        }
        return baseName;
    }
      
    /**
     * Reverse of getBaseName. The base name is passed on even when it is null, and only a missing
     * localizer forces null.
     */
    public static String getBundleName(Document document, String basename) {
        String bundleName = null;
        StrutsLocalizer localizer = (StrutsLocalizer)document.getCompoundLocalizer().
            getLocalizerByPluginType("com.m7.webapp.plugin.struts");
        if(localizer != null) 
            bundleName = localizer.getBundleName(basename);
        return bundleName;
    }
      

    //-----------------------------------------------------
    // Get the module name from the current configuration.
    //-----------------------------------------------------

    private static final String GET_MODULE_FROM_DOCUMENT_URL = "getModuleFromDocumentUrl";

    public static String getReferencedModuleName(DocumentElement elem) {
        // With no module attribute, the module is derived from the document's URL.
        return getReferencedModuleName(elem, GET_MODULE_FROM_DOCUMENT_URL);
    }

    public static String getReferencedModuleName(DocumentElement elem, String defaultModuleName) {

        Document	doc = elem.getDocument();
        StrutsPlugin plugin = (StrutsPlugin)doc.getWebApp().
                                 getPlugin("com.m7.webapp.plugin.struts");
 
        return getModuleName(plugin, doc, elem, defaultModuleName);
    }

    private static String getModuleName(StrutsPlugin     plugin, 
                                        Document         doc,
                                        DocumentElement  elem,
                                        String           defaultModuleName) {
        // Precedence is the module attribute, then the given default, then the URL lookup when the
        // default is the marker. A null default with no attribute stays null.
        String	moduleName = ElementUtil.getFixedAttrValue (elem, "module");
        if (moduleName == null)
            moduleName = defaultModuleName;

        if (moduleName == GET_MODULE_FROM_DOCUMENT_URL)
            moduleName = plugin.getModuleName(doc.getDocumentUrl());

        if (moduleName != null) {
            // The name is trimmed and a single leading slash is removed, so " /admin " becomes
            // "admin" and "//x" becomes "/x".
            moduleName = moduleName.trim();
            if (moduleName.startsWith("/"))
                moduleName = moduleName.substring(1);
        }
        return moduleName;
    }

    //---------------------------------------------------------
    // Get the compound config document for the given document
    // (if its a struts config document) or for the module the
    // document belongs to
    //---------------------------------------------------------
    public static CompoundStrutsConfigDoc getCompoundStrutsConfigDoc(Document doc) {
        // A struts-config document answers with its own compound. Any other document goes through
        // the module its URL belongs to.
        if (doc instanceof StrutsConfigDoc)
            return ((StrutsConfigDoc)doc).getCompound();
        
        StrutsPlugin plugin = (StrutsPlugin)doc.getWebApp().getPlugin ("com.m7.webapp.plugin.struts");
        String module = plugin.getModuleName(doc.getDocumentUrl());
        return plugin.getCompoundStrutsConfig(module);        
    }
    

    //---------------------------------------------------------
    // Get the document for the module name specified by the
    // element's module attribute. Default to the given
    // defaultModuleName, then to the document's own module.
    //---------------------------------------------------------
    public static CompoundStrutsConfigDoc getReferencedCompoundStrutsConfigDoc(DocumentElement elem, String defaultModuleName) {
        Document	    doc = elem.getDocument();
        StrutsPlugin    plugin = (StrutsPlugin)doc.getWebApp().
                                 getPlugin("com.m7.webapp.plugin.struts");

        String module          = getModuleName(plugin, doc, elem, defaultModuleName);
        String documentModule  = plugin.getModuleName(doc.getDocumentUrl());

        // A null module falls back to the document's own module.
        if (module == null)
            module = documentModule;
        
        // A config document referring to its own module reuses its own compound instead of asking
        // the plugin. ObjectUtil.equalObjects is used so that two null modules still count as
        // equal.
        if ((doc instanceof StrutsConfigDoc) && 
            ObjectUtil.equalObjects(module, documentModule))
            return ((StrutsConfigDoc)doc).getCompound();

        return plugin.getCompoundStrutsConfig(module);
    }


    //---------------------------------------------------------
    // Get the document for the module name specified by the
    // element's module attribute, or for the document's own
    // module if there is none.
    //---------------------------------------------------------
    public static CompoundStrutsConfigDoc getReferencedCompoundStrutsConfigDoc(DocumentElement elem) {
        // A null default means the module attribute is used first, then the document's module.
        return getReferencedCompoundStrutsConfigDoc (elem, null);
    }
    
    public static boolean isContextRelative(DocumentElement docElem) {
        AttributeValue av = docElem.getAttributeValue(CONTEXT_REL_ATT_NAME);
        return isAttributeValueTrue(av);
    }

    /**
     * Accepts "true" or "yes" in any case, so "YES" gives true and "1" gives false. A null value
     * or null text gives false.
     */
    public static boolean isAttributeValueTrue(AttributeValue av) {
        String text = null;
        if(av != null) {
            text = av.getString();
            if(text != null)
                return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes");
        }
        return false;
    }

    /**
     * May return null when there is no compound or it has no documents.
     */
    public static List<StrutsConfigDoc> getValidatedStrutsConfigDocuments (Document doc) {
        // With no compound, null is passed on, and validateConfigDocs then returns null.
        CompoundStrutsConfigDoc config = StrutsAttrUtil.getCompoundStrutsConfigDoc(doc);
        return StrutsAttrUtil.validateConfigDocs(config != null ? config.getDocuments() : null);
    }

    /**
     * removes non-existent configs from List.
     */
    public static List<StrutsConfigDoc> validateConfigDocs(List<StrutsConfigDoc> documents) {
        // Removes entries from the list it is given and returns that same list, which can end up
        // empty. Null or empty input gives null.
        if(documents != null && documents.size() != 0) {
            Iterator<StrutsConfigDoc> iter = documents.iterator();
            while (iter.hasNext())
                if(!checkDocConfigExists(iter.next()))
                    iter.remove();
            return documents;
        }
        return null;
    }

    public static boolean checkDocConfigExists(StrutsConfigDoc scd) {
        // A document counts only when its URL maps to a local file that exists. No file means
        // false.
        File configDocFile =  UrlUtil.getUrlFile(scd.getDocumentUrl());
        if(configDocFile != null && configDocFile.exists())
            return true;
        return false;
    }

}
