package com.m7.wide.struts.config;

import com.m7.util.ObjectUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.Document;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a wrapper for associated struts-config.xml files. In a module
 * situation, there needs to be a way to get for example action mappings from
 * multiple files in the case of default controller.
 */
public class CompoundStrutsConfigDoc
{

    /**
     * Create a compound doc with a module name.
     * @param theModuleName The name of the module this doc represents.
     */
    public CompoundStrutsConfigDoc(String theModuleName)
    {
        mModuleName = theModuleName;
    };

    /**
     * Set the list of associated StrutsConfigDoc's. This also clears the
     * cached aggregate maps.
     * @param documents The list of associated documents.
     */
    public void setDocuments(List<StrutsConfigDoc> documents)
    {
        // Clear the cached maps first: each one is built once from the document list, so it would
        // otherwise keep entries from the old documents. Editing the stored list directly does not
        // reset them; call setDocuments again.
        mActionMap = null;
        mFormBeanMap = null;
        mGlobalExceptionMap = null;
        mGlobalForwardMap = null;
        mMessageResourcesMap = null;

        mDocuments = documents;
    }

    /**
     * Get the list of associated StrutsConfigDoc's.
     * @return The list of StrutsConfigDoc's.
     */
    public List<StrutsConfigDoc> getDocuments()
    {
        return mDocuments;
    }

    /**
     * Find out whether it contains a specific sub doc.
     * @param docUrl The URL of the documents to search for.
     * @return true if we already have a Document with that URL.
     */
    public boolean containsDoc(URL docUrl)
    {
        // Match on document URL only, in list order. Two documents with equal URLs count as the
        // same document.
        int count = mDocuments.size();

        for (int i = 0; i < count; i++)
        {
            Document document = mDocuments.get(i);

            if (ObjectUtil.equalObjects(document.getDocumentUrl(), docUrl))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the module name for this document.
     * @return The name of the module this doc represents.
     */
    public String getModuleName()
    {
        return mModuleName;
    }

    /**
     * Get the map of all the Action elements for this application. Only
     * documents whose file exists are included. If there are multiple
     * ActionElem's with the same path, the one from the last document wins.
     * @return The map of ActionElem's keyed by path.
     */
    public Map getActionMap()
    {
        File configDocFile = null;

        // Built on first call and reused until setDocuments clears it. An empty document list
        // gives an empty map, not null.
        if (mActionMap == null)
        {
            mActionMap = new HashMap();

            int n = mDocuments.size();

            for (int i = 0; i < n; i++)
            {
                StrutsConfigDoc document = mDocuments.get(i);

                // Skip documents whose URL does not resolve to an existing local file. Their
                // actions are left out of the aggregate.
                configDocFile = UrlUtil.getUrlFile(document.getDocumentUrl());

                if (configDocFile != null && configDocFile.exists())
                {
                    // putAll lets later documents overwrite earlier ones. If documents A and B
                    // both define "/login", B's ActionElem is kept.
                    mActionMap.putAll(document.getActionMap());
                }
            }
        }

        return mActionMap;
    }

    /**
     * Get the matching action with the actionPath. This means that not only is
     * an exact match found, but it is found using wildcards. This function is
     * used mostly by other resources to help them differentiate in
     * duplicate mappings.
     * @param actionPath The action to match.
     * @return The matching ActionElem or null if none was found.
     */
    public ActionElem getMatchingActionElem(String actionPath)
    {
        Map map = getActionMap();

        // An empty map returns null without scanning.
        if (map.isEmpty() == false)
        {
            // An exact key match takes priority over any wildcard mapping.
            ActionElem directMatch = (ActionElem) map.get(actionPath);
            if (directMatch != null)
            {
                return directMatch;
            }

            // HashMap iteration order is not fixed. If several wildcard mappings match, which one
            // is returned is not defined.
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String actionName = (String) entry.getKey();

                if (actionPath.equals(actionName)
                        || StrutsWildCard.isMatching(actionPath, actionName))
                {
                    return (ActionElem) entry.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Get the FormBeanElem that is used by the given ActionElem. The action bean
     * mapping may actually be a reference to a named item in the form-bean map
     * or it may actually be using wildcards. Wildcards for form beans can get
     * complicated. First off, both the path and the action form bean string may
     * contain wildcards. This means that it needs to be translated first to a
     * match that the action performed using getMatchingActionElem. If that
     * matching element is found then you can look up its corresponding form
     * bean by this method.
     * @param actionElem The action whose form bean needs to be found.
     * @param beanName Not used; the form bean name is taken from the action.
     * @param actionPath The path to use in the construction of the form bean
     *        name.
     * @return The form bean elem to use.
     */
    public FormBeanElem getRuntimeFormBeanName(
        ActionElem actionElem,
        String beanName,
        String actionPath)
    {
        String actionBeanName = actionElem.getFormBeanName();
        // Returns null when the action has no form bean name or no path was given.
        if (actionBeanName != null && actionPath != null)
        {
            if (StrutsWildCard.hasPatternSubstitution(actionBeanName) == false)
            {
                // A plain name is looked up directly in the aggregate form-bean map, so only beans
                // from existing files are found.
                return (FormBeanElem) getFormBeanMap().get(actionBeanName);
            }
            else
            {
                // Fill the pattern in the bean name from the action's declared path, matched
                // against the concrete path. A null result means no form bean is returned.
                String resolvedBeanName = StrutsWildCard.substitutePattern(
                    actionBeanName,
                    actionElem.getPath(),
                    actionPath);

                if (resolvedBeanName != null)
                {
                    return (FormBeanElem) getFormBeanMap().get(resolvedBeanName);
                }
            }
        }
        return null;
    }

    /**
     * Get the map of all the FormBean elements for this application.
     * @return The map of FormBeanElement's keyed by name.
     */
    public Map getFormBeanMap()
    {
        File configDocFile = null;

        // Same lazy build as getActionMap: existing files only, and later documents override
        // earlier names.
        if (mFormBeanMap == null)
        {
            mFormBeanMap = new HashMap();

            int n = mDocuments.size();

            for (int i = 0; i < n; i++)
            {
                StrutsConfigDoc document = mDocuments.get(i);

                configDocFile = UrlUtil.getUrlFile(document.getDocumentUrl());

                if (configDocFile != null && configDocFile.exists())
                {
                    mFormBeanMap.putAll(document.getFormBeanMap());
                }
            }
        }

        return mFormBeanMap;
    }

    /**
     * Get the map of all the global exception elements for this application.
     * @return A map of ExceptionElem's keyed by exception class name.
     */
    public Map getGlobalExceptionMap()
    {
        File configDocFile = null;

        // Same lazy build as getActionMap; a later document's exception of the same key replaces
        // an earlier one.
        if (mGlobalExceptionMap == null)
        {
            mGlobalExceptionMap = new HashMap();

            int n = mDocuments.size();

            for (int i = 0; i < n; i++)
            {
                StrutsConfigDoc document = mDocuments.get(i);

                configDocFile = UrlUtil.getUrlFile(document.getDocumentUrl());

                if (configDocFile != null && configDocFile.exists())
                {
                    mGlobalExceptionMap.putAll(document.getGlobalExceptionMap());
                }
            }
        }

        return mGlobalExceptionMap;
    }

    /**
     * Get the map of all the global forward elements for this application.
     * @return A map of ForwardElem's keyed by forward name.
     */
    public Map getGlobalForwardMap()
    {
        File configDocFile = null;

        // Same lazy build as getActionMap; later documents override forwards of the same name.
        if (mGlobalForwardMap == null)
        {
            mGlobalForwardMap = new HashMap();

            int n = mDocuments.size();

            for (int i = 0; i < n; i++)
            {
                StrutsConfigDoc document = mDocuments.get(i);

                configDocFile = UrlUtil.getUrlFile(document.getDocumentUrl());

                if (configDocFile != null && configDocFile.exists())
                {
                    mGlobalForwardMap.putAll(document.getGlobalForwardMap());
                }
            }
        }

        return mGlobalForwardMap;
    }

    /**
     * Get the map of all the message resources elements for this application.
     * @return A map of MessageResourcesElem's keyed by bundle.
     */
    public Map getMessageResourceMap()
    {
        File configDocFile = null;

        // Same lazy build as getActionMap; later documents override resources of the same key.
        if (mMessageResourcesMap == null)
        {
            mMessageResourcesMap = new HashMap();

            int n = mDocuments.size();

            for (int i = 0; i < n; i++)
            {
                StrutsConfigDoc document = mDocuments.get(i);

                configDocFile = UrlUtil.getUrlFile(document.getDocumentUrl());

                if (configDocFile != null && configDocFile.exists())
                {
                    mMessageResourcesMap.putAll(document.getMessageResourcesMap());
                }
            }
        }

        return mMessageResourcesMap;
    }

    /**
     * Figure out whether the input validation for a form should use
     * forwarding or including. If any of the docs has a controller that
     * says forward, forwarding is used.
     * @return Whether forwarding is to be used for input.
     */
    public boolean isControllerInputForward()
    {
        List<StrutsConfigDoc> docs = getDocuments();
        int n = docs.size();

        // True as soon as any document's controller says forward. Documents without a controller
        // are ignored, and an empty list gives false.
        for (int i = 0; i < n; i++)
        {
            ControllerElem controller = mDocuments.get(i).getController();

            if (controller != null && controller.isInputForward())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the Plugin with the specified plugin type. If there are
     * multiple docs with a plugin of that type, the first found
     * is returned.
     * @param pluginType Type of plugin to find.
     * @return The PluginElem or null if none was found for the indicated type.
     */
    public PluginElem getPlugin(int pluginType)
    {
        List<StrutsConfigDoc> docs = getDocuments();
        // Unlike the aggregate maps, the first document in list order wins here. Documents are not
        // filtered on whether their file exists.
        for (int i = 0; i < docs.size(); i++)
        {
            PluginElem pe = docs.get(i).getPlugin(pluginType);

            if (pe != null)
            {
                return pe;
            }
        }

        return null;
    }

    /**
     * The name of the module the document describes.
     */
    private String mModuleName = "";

    /**
     * This is the list of StrutsConfigDoc instances that the action map is
     * referencing.
     */
    private List<StrutsConfigDoc> mDocuments = new ArrayList<StrutsConfigDoc>();

    /**
     * This is the map of the aggregate actions and their definitions.
     */
    private Map mActionMap;

    /**
     * This is the map of the aggregate form beans and their definitions.
     */
    private Map mFormBeanMap;

    /**
     * This is the map of the aggregate global exception definitions for this
     * module.
     */
    private Map mGlobalExceptionMap;

    /**
     * This is the map of the aggregate global forward definitions for this
     * module.
     */
    private Map mGlobalForwardMap;

    /**
     * This is the map of the aggregate message resources definitions for this
     * application.
     */
    private Map mMessageResourcesMap;

}
