/*
 * Models a Struts configuration XML document and returns its actions, form beans, global forwards,
 * global exceptions, message resources, plug-ins and controller as typed lists or name-keyed maps.
 * These are read again from the content root tag on every call. getCompound puts this in-memory
 * document into the Struts plugin's compound for its module, and caches the result until this
 * document's or the plugin compound's modification count changes. The version is derived lazily
 * from the DTD file name and is cleared whenever new text is set. Validation adds duplicate checks
 * across the compound.
 */
package com.m7.wide.struts.config;

import com.m7.util.UrlUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.struts.ActionMappingStyle;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model of the Struts configuration file.
 */
public class StrutsConfigDoc extends XmlDocument {

    /**
     * Values rise with the DTD version; 0 is not among them, so mVersion uses 0 to mean "not yet
     * determined".
     */
    public static final int VERSION_1_0 = 1;
    public static final int VERSION_1_1 = 2;
    public static final int VERSION_1_2 = 3;

    /**
     * Compound built by getCompound while this document has a non-zero modification count, reused
     * until either count below changes.
     */
    private CompoundStrutsConfigDoc mModifiedCompound;
    /**
     * This document's modification count when mModifiedCompound was built.
     */
    private int mModifiedCompoundCount;
    /**
     * The plugin's compound modification count when mModifiedCompound was built.
     */
    private int mPluginCompoundModifCount;
    /**
     * Cached result of getVersion; 0 until computed and reset to 0 by preSetText.
     */
    private int mVersion;

    public StrutsConfigDoc(DocumentMetaData metadata, WebApp webApp) throws DocumentException {
        super(metadata, webApp);
    }

    public ActionMappingStyle getActionMappingStyle() {
        // The style comes from the web app's Struts plugin, not from anything in this document.
        return ((StrutsPlugin)getWebApp().getPlugin("com.m7.webapp.plugin.struts")).getActionMappingStyle();
    }

    public static final String ROOT_CONTENT_TAG = "struts-config";

    public static String getActionsParentPath() {
        return ROOT_CONTENT_TAG + "/action-mappings";
    }

    public static String getFormBeansParentPath() {
        return ROOT_CONTENT_TAG + "/form-beans";
    }

    public static String getGlobalForwardsParentPath() {
        return ROOT_CONTENT_TAG + "/global-forwards";
    }

    public static String getGlobalExceptionsParentPath() {
        return ROOT_CONTENT_TAG + "/global-exceptions";
    }

    /**
     * Plug-ins and message resources sit directly under the root tag, so their parent path is the
     * root itself.
     */
    public static String getPluginsParentPath() {
        return ROOT_CONTENT_TAG;
    }

    public static String getMessageResourcesParentPath() {
        return ROOT_CONTENT_TAG;
    }

    /**
     * Converts an ActionMapping's component name into the name used to reference
     * it internally in the struts-config and its sub files
     */
    public static String getActionMappingName(String action) {
        // remove the parameter part
        String value = action;
        // Example: "pages/edit.do?id=3" becomes "pages/edit.do", the last slash is at 5 and the
        // last dot at 10, so the extension goes, giving "pages/edit", and the result is
        // "/pages/edit".
        int questionIndex = action.indexOf("?");
        if (questionIndex >= 0) {
            value = value.substring(0, questionIndex);
        }

        int slashIndex = value.lastIndexOf("/");

        // remove the extension
        int dotIndex = value.lastIndexOf(".");
        // A dot before the last slash, as in "/my.app/edit" (dot 3, slash 7), belongs to a
        // directory and is kept; with no slash, slashIndex is -1 and any dot counts.
        if (dotIndex >= 0 && dotIndex > slashIndex) {
            value = value.substring(0, dotIndex);
        }

        // make the string always start with "/"
        if (value.startsWith("/")) {
            return value;
        } else {
            return "/" + value;
        }
    }

    /**
     * Returns a map of the form beans defined in this configuration file.
     * The map has the form bean name as the map key, and the associated
     * FormBeanElem as the map value.
     */
    public Map<String, FormBeanElem> getFormBeanMap() {
        List<FormBeanElem> beansList = getFormBeans();
        Map<String, FormBeanElem> formBeanMap = new HashMap<String, FormBeanElem>(beansList.size());

        for (FormBeanElem formBeanElem: beansList) {
            // If two form beans share a name, the one later in the list replaces the earlier one
            // in the map.
            formBeanMap.put(formBeanElem.getFormBeanName(), formBeanElem);
        }
        return formBeanMap;
    }

    public List<FormBeanElem> getFormBeans() {
        // Only form-bean tags under the first form-beans tag are returned.
        return ElementIteratorUtil.getTags("form-bean", ElementIteratorUtil.getFirstTag("form-beans", getContentRootTag()), FormBeanElem.class);
    }

    public List<PluginElem> getPlugins() {
        return ElementIteratorUtil.getTags(PluginElem.class, getContentRootTag());
	}

    /**
     * Linear scan returning the first plug-in of the given type, or null when none matches.
     */
    public PluginElem getPlugin(int pluginType) {
        List<PluginElem> plugins = getPlugins();
        int count = plugins.size();
        for (int i = 0; i < count; i++) {
            PluginElem elem = plugins.get(i);
            if (elem.getPluginType() == pluginType) {
                return elem;
            }
        }
        return null;
	}

    // ------ Global Exception ----- //

    public Map<String, ExceptionElem> getGlobalExceptionMap() {
        List<ExceptionElem> list = getGlobalExceptions();
        Map<String, ExceptionElem> exceptionMap = new HashMap<String, ExceptionElem>(list.size());
        for (ExceptionElem exceptionElem : list) {
            // Keyed by exception class name; a later duplicate overwrites an earlier one.
            exceptionMap.put(exceptionElem.getExceptionClassName(), exceptionElem);
        }
        return exceptionMap;
    }

    public List<ExceptionElem> getGlobalExceptions() {
        // Only exceptions under the first global-exceptions tag are included.
        return ElementIteratorUtil.getTags("exception", ElementIteratorUtil.getFirstTag("global-exceptions", getContentRootTag()), ExceptionElem.class);
    }

    // ------ Global Forward ----- //

    /**
     * Returns a map of the global forwards defined in this web content file.
     * The map has the global forward name as the map key, and the associated
     * ForwardElem as the map value.
     */
    public Map<String, ForwardElem> getGlobalForwardMap() {
        List<ForwardElem> list = getGlobalForwards();
        Map<String, ForwardElem> forwardMap = new HashMap<String, ForwardElem>(list.size());

        for (ForwardElem forwardElem: list) {
            forwardMap.put(forwardElem.getForwardName(), forwardElem);
        }
        return forwardMap;
    }

    public List<ForwardElem> getGlobalForwards() {
        // Only forwards under the first global-forwards tag are included.
        return ElementIteratorUtil.getTags("forward", ElementIteratorUtil.getFirstTag("global-forwards", getContentRootTag()), ForwardElem.class);
    }

    // ------ Action ------ //

    /**
     * Returns a map of the actions defined in this configuration file.
     * The map has the action path as the map key, and the associated
     * ActionElem as the map value.
     */
    public Map<String, ActionElem> getActionMap() {
        List<ActionElem> actionsList = getActions();
        Map<String, ActionElem> actionMap = new HashMap<String, ActionElem>(actionsList.size());

        for (ActionElem actionElem: actionsList) {
            // Keyed by action path; if two actions share a path, the later one wins.
            actionMap.put(actionElem.getPath(), actionElem);
        }
        return actionMap;
    }

    public List<ActionElem> getActions() {
        // Only actions under the first action-mappings tag are included.
        return ElementIteratorUtil.getTags("action", ElementIteratorUtil.getFirstTag("action-mappings", getContentRootTag()), ActionElem.class);
    }

    // ----- Message Resources ----- //

    public Map<String, MessageResourcesElem> getMessageResourcesMap() {
        List<MessageResourcesElem> list = getMessageResources();
        Map<String, MessageResourcesElem> messageResourcesMap = new HashMap<String, MessageResourcesElem>(list.size());
        for (MessageResourcesElem messageResourcesElem : list) {
            messageResourcesMap.put(messageResourcesElem.getResourceKey(), messageResourcesElem);
        }
        return messageResourcesMap;
    }

    public List<MessageResourcesElem> getMessageResources() {
        // Message resources are looked up directly under the root tag, with no grouping parent.
        return ElementIteratorUtil.getTags("message-resources", getContentRootTag(), MessageResourcesElem.class);
    }

    // ----- Controller ----- //

    public ControllerElem getController() {
        return (ControllerElem)ElementIteratorUtil.getFirstTag("controller", getContentRootTag());
    }

    // ----- Compound ----- //

    /**
     * Returns the compound object that contains the documents linked with this one.
     * If this document has been modified, the returned compound uses this document
     * in place of the one held by the plugin's compound.
     */
    public CompoundStrutsConfigDoc getCompound() {
        StrutsPlugin plugin = (StrutsPlugin)this.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
        // The module is chosen from this document's URL, so the compound is that module's.
        String module = plugin.getModuleName(getDocumentUrl());
        CompoundStrutsConfigDoc pluginCompound = plugin.getCompoundStrutsConfig(module);

        int modifCount = this.getModifCount();
        // With no modifications, or no compound for the module, the plugin's compound is returned
        // as is and nothing is cached.
        if ((modifCount == 0) || (pluginCompound == null)) {
            return pluginCompound;
        }

        // The cache is valid only while both counts match the values recorded when it was built;
        // otherwise new edits here, or changes in the plugin's compound, would be missed.
        if ((mModifiedCompound != null) &&
                (mModifiedCompoundCount == modifCount) &&
                (mPluginCompoundModifCount == plugin.getCompoundModifCount())) {
            return mModifiedCompound;
        }
        // Counts are recorded before rebuilding, so the next call with unchanged counts returns
        // this new compound.
        mModifiedCompoundCount = modifCount;
        mPluginCompoundModifCount = plugin.getCompoundModifCount();
        mModifiedCompound = new CompoundStrutsConfigDoc(module);

        List<StrutsConfigDoc> docs = pluginCompound.getDocuments();
        int count = docs.size();

        List<StrutsConfigDoc> newDocs = new ArrayList<StrutsConfigDoc>(count);
        File configDocFile = null;
        for (int i = 0; i < count; i++) {
            StrutsConfigDoc doc = docs.get(i);
            // Documents are matched by URL, and this instance replaces the matching one so the
            // compound sees the unsaved content.
            if (doc.getDocumentUrl().equals(getDocumentUrl())) {
                doc = this;
            }
            configDocFile = UrlUtil.getUrlFile(doc.getDocumentUrl());
            // A document whose URL maps to no existing file is left out of the compound; this
            // includes this document if its file does not exist yet.
            if ((configDocFile != null) && configDocFile.exists()) {
                newDocs.add(doc);
            }
        }
        mModifiedCompound.setDocuments(newDocs);
        return mModifiedCompound;
    }

    /**
     * Returns a set of the targets (URLs) referenced from in the current
     * configuration file.
     */
    public Set<String> getReferencedTargetUrls() {
        // A set, so a target referenced several times appears once.
        Set<String> referencedUrls = new HashSet<String>();

        // use the actions to get to each forward / exception target
        Iterator<ActionElem> actionElems = getActions().iterator();
        while (actionElems.hasNext()) {
            ActionElem actionElem = actionElems.next();

            // The action's forward attribute is added whenever it is non-null, while the forward
            // and exception paths below are also skipped when empty.
            if (actionElem.getForward() != null) {
                referencedUrls.add(actionElem.getForward());
            }

            Iterator<ForwardElem> localForwards = actionElem.getLocalForwards().iterator();
            while (localForwards.hasNext()) {
                ForwardElem forwardElem = localForwards.next();
                if (forwardElem.getForwardPath() != null && !forwardElem.getForwardPath().equals("")) {
                    referencedUrls.add(forwardElem.getForwardPath());
                }
            }

            Iterator<ExceptionElem> localExceptions = actionElem.getLocalExceptions().iterator();
            while (localExceptions.hasNext()) {
                ExceptionElem exceptionElem = localExceptions.next();
                if (exceptionElem.getPath() != null && !exceptionElem.getPath().equals("")) {
                    referencedUrls.add(exceptionElem.getPath());
                }
            }
        }

        Iterator<ForwardElem> globalForwardElems = getGlobalForwards().iterator();
        while (globalForwardElems.hasNext()) {
            ForwardElem forwardElem = globalForwardElems.next();
            if (forwardElem.getForwardPath() != null && !forwardElem.getForwardPath().equals("")) {
                referencedUrls.add(forwardElem.getForwardPath());
            }
        }

        Iterator<ExceptionElem> globalExceptionElems = getGlobalExceptions().iterator();
        while (globalExceptionElems.hasNext()) {
            ExceptionElem exceptionElem = globalExceptionElems.next();
            if (exceptionElem.getPath() != null && !exceptionElem.getPath().equals("")) {
                referencedUrls.add(exceptionElem.getPath());
            }
        }

        return referencedUrls;
    }

    public int getVersion() {
        // Computed once from the DTD name and cached until preSetText clears it.
        if (mVersion == 0) {
            String dtdFileName = getTagLibFileName();
            if (dtdFileName != null) {
                // Only the 1.0 and 1.1 DTD names are matched exactly; any other DTD name is
                // treated as 1.2.
                if (dtdFileName.equals("struts-config_1_0.dtd")) {
                    mVersion = VERSION_1_0;
                } else if (dtdFileName.equals("struts-config_1_1.dtd")) {
                    mVersion = VERSION_1_1;
                } else {
                    mVersion = VERSION_1_2;
                }
            } else {
                // no DTD found; fall back to the latest version
                assert (false);
                // With assertions disabled, a missing DTD falls back to 1.2; with assertions
                // enabled, the assert above throws first.
                mVersion = VERSION_1_2;
            }
        }
        return mVersion;
    }

    @Override
    protected void preSetText() {
        super.preSetText();
        // Clearing the cache makes the next getVersion read the DTD from the new text.
        mVersion = 0;
    }

    @Override
    public List<FileMessage> doValidate() {
        List<FileMessage> errors = super.doValidate();

        // Duplicates are checked across the module's compound, so clashing entries in two linked
        // files are reported; global exceptions and message resources are not checked.
        StrutsValidator.validateCompoundDuplicate(this, getActionsParentPath(), ActionElem.class, "path", errors);
        StrutsValidator.validateCompoundDuplicate(this, getFormBeansParentPath(), FormBeanElem.class, "name", errors);
        StrutsValidator.validateCompoundDuplicate(this, getGlobalForwardsParentPath(), ForwardElem.class, "name", errors);

        return errors;
    }

}
