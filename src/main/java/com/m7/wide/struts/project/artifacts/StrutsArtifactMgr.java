/*
 * Answers Struts-specific questions against the project's artifact index and its compound Struts
 * and Tiles configurations: it finds modules, actions, global forwards, global exceptions, tiles
 * and web variables, and works out which actions lead to a given page.
 * getAvailableExternalVariables builds on these lookups to list the request, page, session and
 * application variables a page can see, merged by kind and name. It also tracks edits in batches:
 * between startBatchModifications and endBacthModifications, changed action classes, form bean
 * classes and config files are recorded, and at the end they are turned into the set of page URLs
 * they can reach. Each batch's URL set is queued on mModifStack, and collectionDone takes the
 * oldest set and fires a ProjectExternalVarEvent for it. Recording only happens inside a batch, so
 * events that arrive outside one are dropped.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.util.ObjectUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.LocatedType;
import com.m7.wide.LogMgr;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.project.ArtifactCollectionListener;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.ProjectExternalVarEvent;
import com.m7.wide.project.ProjectResourceChangeEvent;
import com.m7.wide.project.ProjectResourceChangeListener;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.FileArtifact;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.project.artifact.ProjectArtifact;
import com.m7.wide.project.artifact.TypeArtifact;
import com.m7.wide.project.artifact.WebVariableArtifact;
import com.m7.wide.struts.ActionMappingStyle;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.project.artifacts.collectors.VariableCollector;
import com.m7.wide.struts.tiles.TileArtifact;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.webapp.ExternalVariable;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Serves as both a resource change listener, which feeds the batch recording, and an artifact
 * collection listener, which drains the queued URL sets once the project finishes collecting
 * artifacts.
 */
public class StrutsArtifactMgr implements ProjectResourceChangeListener,
        ArtifactCollectionListener
{

    //max depth when following forwards from action to action
    private static final int MAX_ACTION_PAGE_SEARCH_DEPTH = 2;

    /**
     * The plugin is kept for config lookups such as module names, compound configs and URI
     * resolution, and the web app is taken from it.
     */
    public StrutsArtifactMgr(StrutsPlugin plugin)
    {
        mPlugin = plugin;

        mWebApp = mPlugin.getWebApp();

        // This must come after mWebApp is assigned, because the project is reached through it.
        // From this point on, resourceChanged and collectionDone can be called on this manager.
        mWebApp.getProject().addProjectResourceChangeListener(this);
        mWebApp.getProject().addArtifactCollectionListener(this);
    }

    /*
     *  Get the StrutsConfigModuleArtifact for the specific module name
     * @param moduleName the module name
     * @return StrutsConfigModuleArtifact object
     */
    public StrutsConfigModuleArtifact getModuleArtifact(String moduleName)
    {
        // When the project has no non-empty retriever there is no index to search, so the method
        // returns null. The same happens when the lookup throws or no module matches.
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();

        if (retriever != null)
        {
            Collection artifacts = null;
            try
            {
                artifacts = retriever
                        .findArtifactsByType("struts-module");
            }
            catch (ArtifactException ae)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "Unable to get artifact for module " + moduleName, ae);
                return null;
            }
            Iterator artifactIter = artifacts.iterator();
            while (artifactIter.hasNext())
            {
                // Every artifact of type "struts-module" is cast to StrutsConfigModuleArtifact. A
                // different class under that type ID would throw ClassCastException here.
                StrutsConfigModuleArtifact artifact = (StrutsConfigModuleArtifact) artifactIter
                        .next();
                // The first non-missing module whose name matches moduleName, as decided by
                // ObjectUtil.equalObjects, is returned. Missing modules are skipped even when
                // their name matches.
                if (!artifact.isMissing()
                        && ObjectUtil
                                .equalObjects(artifact.getName(), moduleName))
                {
                    return artifact;
                }
            }
            // The collection is only cleared on the no-match path, because the early return above
            // leaves the loop before reaching this line.
            artifacts.clear();
        }
        return null;
    }

    /*
     * Get variable artifact from the web app according to the kind of variable
     * e.g. "request-var", "page-var" "app-var" or "session-var"
     * @param varKind the kind of variable
     * @return Collection contains the variables got from webapp
     */
    public Collection getWebVariablesArtifact(String varKind)
    {
        // Only non-missing variables owned by an "object-type" artifact are kept, so variables
        // declared by actions are left out of this result. If the retriever throws, the error is
        // logged and the method falls through to the empty list.
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever != null)
        {
            try
            {
                Collection result = new ArrayList();
                Collection all = retriever.findArtifactsByType(varKind);
                Iterator iter = all.iterator();
                while (iter.hasNext())
                {
                    WebVariableArtifact artifact = (WebVariableArtifact) iter
                            .next();
                    if (!artifact.isMissing()
                            && artifact.getOwner()
                                    .getTypeID().equals("object-type"))
                    //obtain variables from some kind of class
                    {
                        result.add(artifact);
                    }
                }
                all.clear();
                return result;
            }
            catch (ArtifactException e)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "unable to retreive artifacts:", e);
            }
        }
        // Collections.EMPTY_LIST is immutable, so callers must copy it before adding anything to
        // the result.
        return Collections.EMPTY_LIST;
    }

    /**
     * Collects every non-missing "session-var" and "app-var" artifact in a single retriever call,
     * keeping class-owned ones from any module but action-owned ones only from moduleName. The
     * elapsed time in milliseconds is logged on both the success and failure paths.
     */
    public Collection getSessionAndAppWebVariablesArtifact(String moduleName)
    {
        long t = System.currentTimeMillis();

        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();

        if (retriever != null)
        {
            try
            {
                Collection result = new ArrayList();
                ArrayList types = new ArrayList();
                types.add("session-var");
                types.add("app-var");
                Collection all = retriever.findArtifactsByTypes(types);
                Iterator iter = all.iterator();
                while (iter.hasNext())
                {
                    WebVariableArtifact artifact = (WebVariableArtifact) iter
                            .next();

                    if (artifact.isMissing())
                    {
                        continue;
                    }
                    String typeId = artifact
                            .getOwner().getTypeID();

                    if ((!typeId.equals("object-type") && !typeId
                            .equals("action")))
                    //only variables owned by a class or an action are expected
                    {
                        // An owner of any other kind is logged as an error and the variable is
                        // skipped, so one bad entry does not stop the scan.
                        LogMgr.getUnhandledExceptionLogger().error(
                                "variable " + artifact.getName() + " owned by "
                                        + artifact.getOwner().getTypeID()
                                        + "-->" + artifact.getOwner().getName());
                        continue;
                    }

                    boolean addIt = true;
                    if (typeId.equals("action"))
                    //action-owned variables only count within the action's module
                    {
                        // The owner of the owning action is read as its module. For example, a
                        // session variable set by an action in module "admin" is kept only when
                        // moduleName is "admin". A null moduleName excludes every action-owned
                        // variable, because String.equals(null) is false.
                        String artifactModuleName = artifact
                                .getOwner().getOwner().getName();

                        addIt = artifactModuleName.equals(moduleName);
                    }
                    if (addIt)
                    {
                        result.add(artifact);
                    }
                }
                all.clear();
                mTimingLogger
                        .info("getSessionAndAppWebVariablesArtifact took:"
                                + (System.currentTimeMillis() - t));
                return result;
            }
            catch (ArtifactException e)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "unable to retreive artifacts:", e);
            }
        }
        mTimingLogger.info("getSessionAndAppWebVariablesArtifact took:"
                + (System.currentTimeMillis() - t));
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns every non-missing "request-var" and "page-var" artifact, whatever its owner.
     * Per-action filtering is left to the private getActionVariables, which takes this list as
     * input.
     */
    public Collection getRequestAndPageWebVariablesArtifact()
    {
        long t = System.currentTimeMillis();
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();

        if (retriever != null)
        {
            try
            {
                ArrayList types = new ArrayList();
                types.add("request-var");
                types.add("page-var");
                Collection all = retriever.findArtifactsByTypes(types);
                // This timing covers only the retriever query, taken before the filtering loop
                // runs.
                mTimingLogger.info("getRequestAndPageWebVariablesArtifact took:"
                        + (System.currentTimeMillis() - t));

                Collection result = new ArrayList();
                Iterator iter = all.iterator();
                while (iter.hasNext())
                {
                    WebVariableArtifact ia = (WebVariableArtifact) iter.next();
                    if (ia.isMissing())
                    {
                        continue;
                    }
                    result.add(ia);
                }
                return result;
            }
            catch (ArtifactException e)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "unable to retreive artifacts:", e);
            }
        }
        mTimingLogger.info("getRequestAndPageWebVariablesArtifact took:"
                + (System.currentTimeMillis() - t));
        return Collections.EMPTY_LIST;
   }

    /**
     * Finds the "object-type" artifact named typeName directly under the project artifact and
     * appends its non-missing request and page variables to result. The method adds nothing and
     * returns quietly when there is no project artifact or when either retriever call throws.
     */
    private void addTypeVars(IArtifactRetriever retriever, String typeName,
            Collection result)
    {
        if (retriever.getProjectArtifact() == null)
        {
            return;
        }
        TypeArtifact typeArtifact = null;
        try
        {
            typeArtifact = (TypeArtifact)retriever.findArtifact(retriever
                    .getProjectArtifact(), "object-type", typeName);
        }
        catch (ArtifactException e)
        {
            LogMgr.getUnhandledExceptionLogger().error(
                    "unable to retreive artifact:", e);
            return;
        }
        // The immutable EMPTY_LIST default stands for "type not found or missing". The size check
        // below keeps the clear() call away from it.
        Collection typeVars = Collections.EMPTY_LIST;
        if (typeArtifact != null && !typeArtifact.isMissing())
        {
            try
            {
                typeVars = retriever.getDefinedArtifacts(typeArtifact);
            }
            catch (ArtifactException e1)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "unable to retreive artifacts:", e1);
                return;
            }
        }
        if (typeVars.size() > 0)
        {
            Iterator iter = typeVars.iterator();
            while (iter.hasNext())
            {
                IArtifact artifact = (IArtifact) iter.next();
                // Other kinds of definitions under the type, such as session or application
                // variables, are filtered out here. Only request and page scope are meant to reach
                // the caller.
                if (artifact.isMissing()
                        || (!"request-var".equals(artifact.getTypeID()) && !"page-var"
                                .equals(artifact.getTypeID())))
                {
                    continue;
                }
                result.add(artifact);
            }
            typeVars.clear();
        }
    }

    /**
     * Filters the variables already fetched by getRequestAndPageWebVariablesArtifact down to those
     * tied to one action. A class-owned variable is kept when its owner is the action class or the
     * form bean class. An action-owned variable is kept when its owning action's type equals
     * typeName. For example, with typeName "a.LoginAction" and formClass "a.LoginForm", a variable
     * owned by the type a.LoginForm is kept, and so is one declared by any action whose type is
     * a.LoginAction. When both names are null the result is empty.
     */
    private Collection getActionVariables(Collection reqVars, String typeName, String formClass)
    {

        long t = System.currentTimeMillis();
        
        Collection result = new ArrayList();

        if (typeName != null || formClass != null)
        {
            Iterator iter = reqVars.iterator();
            while (iter.hasNext())
            {
                WebVariableArtifact varArtifact = (WebVariableArtifact) iter
                        .next();
                if (varArtifact.isMissing())
                {
                    continue;
                }
                if (varArtifact.getOwner() instanceof TypeArtifact)
                {
                    // These two checks are independent rather than else-if. If typeName and
                    // formClass name the same class, the variable is added once for each match.
                    if (typeName != null && typeName.equals(varArtifact
                            .getOwner().getName()))
                    {
                        result.add(varArtifact);
                    }
                    
                    if (formClass != null && formClass.equals(varArtifact
                            .getOwner().getName()))
                    {
                        result.add(varArtifact);
                    }
                }
                else if (varArtifact.getOwner() instanceof ActionArtifact)
                {
                    String actionType = ((ActionArtifact) varArtifact
                            .getOwner()).getActionType();
                    if (ObjectUtil.equalObjects(actionType, typeName))
                    {
                        result.add(varArtifact);
                    }
                }
                else
                {
                    // Owners other than TypeArtifact and ActionArtifact are not expected. With
                    // assertions disabled, such a variable is simply not added.
                    assert (false);
                }
            }
        }
        mTimingLogger.info("getActionVariables took:"
                + (System.currentTimeMillis() - t));
        return result;
    }

    /**
     * Builds the variables of one action artifact from three sources: web variables the action
     * defines directly, then request and page variables of its action class, then those of its
     * form bean type. The retriever comes from the action's own project. A failure in the first
     * step is logged, and the type variables are still added after it.
     */
    public Collection getActionVariables(ActionArtifact action)
    {
        IArtifactRetriever retriever = action.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever != null)
        {
            Collection result = new ArrayList();
            try
            {
                Collection actionOwned = retriever.getDefinedArtifacts(action);
                Iterator iter = actionOwned.iterator();
                while (iter.hasNext())
                {
                    IArtifact artifact = (IArtifact) iter.next();
                    if ((artifact instanceof WebVariableArtifact)
                            && !artifact.isMissing())
                    {
                        result.add(artifact);
                    }
                }
                actionOwned.clear();
            }
            catch (ArtifactException e2)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "unable to retreive artifact:", e2);
            }

            String actionType = action.getActionType();
            if (actionType != null)
            {
                addTypeVars(retriever, actionType, result);
            }

            String formBeanType = action.getFormBeanType();
            if (formBeanType != null)
            {
                addTypeVars(retriever, formBeanType, result);
            }
            return result;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Scans every action in the module's compound config and keeps those whose forwards reach
     * tileName. Action-to-action forwards are followed up to MAX_ACTION_PAGE_SEARCH_DEPTH levels.
     * The result is empty when the module has no compound config.
     */
    public Collection getActionsReferringToTileFromCompound(String tileName, String moduleName)
    {
        CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
        ArrayList list = new ArrayList();
        if (compound != null)
        {
            Map actionMap = compound.getActionMap();
            if (actionMap.size() > 0)
            {
                Iterator iter = actionMap.values().iterator();
                while (iter.hasNext())
                {
                    ActionElem actionElem = (ActionElem) iter.next();
                    if (isActionReferringToTile(moduleName, actionElem, tileName, MAX_ACTION_PAGE_SEARCH_DEPTH))
                    {
                        list.add(actionElem);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reports whether a tile, directly or through tiles it references, refers to the file at
     * pageUrl. The stack collects tiles already descended from, and it is shared by sibling
     * branches because entries are never removed. A reference back to a stacked tile or to the
     * tile itself is not followed, which stops loops such as A referencing B and B referencing A.
     */
    private boolean isTileReferingToPage(IArtifact tileArtifact, URL pageUrl, ArrayList stack)
    {
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever == null)
        {
            return false;
        }

        Collection references;
        try
        {
            references = retriever.getArtifactReferences(tileArtifact);
        }
        catch (ArtifactException e)
        {
            LogMgr.getUnhandledExceptionLogger().error(e);
            return false;
        }
        Iterator iterRefs = references.iterator();
        while (iterRefs.hasNext())
        {
            LocatedReference loc = (LocatedReference) iterRefs.next();
            if (loc.getArtifact() instanceof IFileArtifact)
            {
                // A file reference is matched by comparing its full-path URL with pageUrl using
                // URL.equals.
                if (((FileArtifact) loc.getArtifact()).getFullPathUrl().equals(pageUrl))
                {
                    return true;
                }
            }
            // As in addDocUrls, referenced tiles that are not file artifacts are descended into.
            else if (loc.getArtifact() instanceof TileArtifact)
            {
	                if (!stack.contains(loc.getArtifact()) && !loc.getArtifact().equalArtifact(tileArtifact))
	                {
	                    stack.add(tileArtifact);
	                    if (isTileReferingToPage(loc.getArtifact(), pageUrl, stack))
	                    {
	                        return true;
	                    }
	                }
            }
        }
        return false;
    }

    /**
     * Works in two phases. First it collects the tile definitions of the page's module that reach
     * the page, directly or through nested tiles. Then it accepts each action whose forward chain
     * reaches the page file, or, failing that, names one of those tiles. The break keeps an action
     * from being added once per matching tile, so each action appears at most once. The elapsed
     * time is logged.
     */
    public Collection getActionsReferringToPageFromCompound(URL pageUrl)
    {
        long t = System.currentTimeMillis();
        ArrayList list = new ArrayList();
        Collection tilesList = new HashSet();

        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();

        String moduleName = mPlugin.getModuleName(pageUrl);
        CompoundTilesConfig tilesConfig = mPlugin.getCompoundTilesConfig(moduleName);
        if (tilesConfig != null)
        {
            Map tilesMap = tilesConfig.getDefinitionsMap();
            if (tilesMap != null && tilesMap.size() > 0)
            {
                Iterator iter = tilesMap.values().iterator();
                while (iter.hasNext())
                {
                    DefinitionElem defElem = (DefinitionElem) iter.next();
                    // Without a retriever no tile can be checked, so only direct page forwards can
                    // qualify actions in the second phase.
                    if (retriever != null)
                    {
                        IArtifact tileArtifact = getTileArtifact(
                            moduleName, defElem.getName());
	                    if (tileArtifact != null
	                    		&& isTileReferingToPage(tileArtifact, pageUrl, new ArrayList()))
	                    {
	                    	tilesList.add(defElem);
	                    }
                    }
                }
            }
        }
        CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
        if (compound != null)
        {
            Map actionMap = compound.getActionMap();
            if (actionMap.size() > 0)
            {
                Iterator iter = actionMap.values().iterator();
                while (iter.hasNext())
                {
                    ActionElem actionElem = (ActionElem) iter.next();
                    if (isActionReferringToPage(moduleName, actionElem, pageUrl, MAX_ACTION_PAGE_SEARCH_DEPTH))
                    {
                       list.add(actionElem);
                    }
                    else //otherwise check whether it refers to a tile that includes the page
                    {
                        Iterator iterTiles = tilesList.iterator();
                        while (iterTiles.hasNext())
                        {
                            DefinitionElem tileElem = (DefinitionElem)iterTiles.next();
                            if (isActionReferringToTile(moduleName, actionElem, tileElem.getName(), MAX_ACTION_PAGE_SEARCH_DEPTH))
                            {
                                list.add(actionElem);
                                break;
                            }
                        }
                    }
                }
            }
        }
        mTimingLogger.info("getActionsReferringToPageFromCompound took:"
                + (System.currentTimeMillis() - t));

        return list;
    }
    
    /**
     * Gathers the action's forward paths, from its local forwards and its forward attribute, with
     * any query string removed. Each path is followed into the action it maps to while depth
     * remains. Otherwise, if the web app does not map the path, it is compared with tileName. With
     * depth 2, a chain A to B to C is inspected down to C, but a forward from C to a further
     * action is not followed.
     */
    private boolean isActionReferringToTile(String moduleName, ActionElem actionElem, String tileName, int depth)
    {
        List forwards = actionElem.getLocalForwards();
        Collection paths = new HashSet();
        Iterator iterForwards = forwards.iterator();
        while (iterForwards.hasNext())
        {
            String path = ((ForwardElem) iterForwards.next())
                    .getForwardPath();
            if (path != null)
            {
                // The query is removed only when '?' is past index 0. For example,
                // "/main.tile?x=1" becomes "/main.tile", while "?x=1" stays unchanged. Using a
                // HashSet means duplicate paths are checked once.
                int qmIndex = path.indexOf('?');
                if (qmIndex > 0)
                {
                    path = path.substring(0, qmIndex);
                }
                paths.add(path);
            }
        }
        String path = actionElem.getForward();
        if (path != null)
        {
            int qmIndex = path.indexOf('?');
            if (qmIndex > 0)
            {
                path = path.substring(0, qmIndex);
            }
            paths.add(path);
        }
        if (paths.size() > 0)
        {
            Iterator pathsIter = paths.iterator();
            while (pathsIter.hasNext())
            {
                path = (String) pathsIter.next();
                // The mapping style comes from the action's own config document, but the target
                // action is looked up in the module's compound config, so a forward can reach an
                // action declared in another file of the same module.
                ActionElem actionReferredTo = getPathAction((StrutsConfigDoc) actionElem.getDocument(), moduleName, path);
                if (actionReferredTo != null && depth > 0)
                {
                    boolean called = isActionReferringToTile(moduleName, actionReferredTo, tileName, depth - 1);
                    if (called)
                    {
                       return true;
                    }
                }
                else if (!mWebApp.isMappedUri(path))
                {
	                if (path.equals(tileName))
	                {
	                	return true;
	                }
                }
            }
        }
        return false;
    }

    /**
     * Same forward walk as isActionReferringToTile, but an unmapped, non-action path is resolved
     * against the config document's URL and compared with pageUrl as File objects from
     * UrlUtil.getUrlFile. A path that cannot be resolved to a URL or a file counts as no match.
     */
    private boolean isActionReferringToPage(String moduleName, ActionElem actionElem, URL pageUrl, int depth)
    {
        List forwards = actionElem.getLocalForwards();
        Collection paths = new HashSet();
        Iterator iterForwards = forwards.iterator();
        while (iterForwards.hasNext())
        {
            String path = ((ForwardElem) iterForwards.next())
                    .getForwardPath();
            if (path != null)
            {
                int qmIndex = path.indexOf('?');
                if (qmIndex > 0)
                {
                    path = path.substring(0, qmIndex);
                }
                paths.add(path);
            }
        }
        String path = actionElem.getForward();
        if (path != null)
        {
            int qmIndex = path.indexOf('?');
            if (qmIndex > 0)
            {
                path = path.substring(0, qmIndex);
            }
            paths.add(path);
        }
        if (paths.size() > 0)
        {
            Iterator pathsIter = paths.iterator();
            while (pathsIter.hasNext())
            {
                path = (String) pathsIter.next();
                ActionElem actionReferredTo = getPathAction((StrutsConfigDoc) actionElem.getDocument(), moduleName, path);
                if (actionReferredTo != null && depth > 0)
                {
                    boolean called = isActionReferringToPage(moduleName, actionReferredTo, pageUrl, depth - 1);
                    if (called)
                    {
                       return true;
                    }
                }
                else if (!mWebApp.isMappedUri(path))
                {
	                // A relative forward such as "pages/a.jsp" becomes "/pages/a.jsp", so
	                // resolveUri always receives a path starting with '/'.
	                if (!path.startsWith("/"))
	                {
	                    path = '/' + path;
	                }
	                URL refUrl = mPlugin.resolveUri(actionElem.getDocument()
	                        .getDocumentUrl(), path);
	                if (refUrl != null)
	                {
	                    File refFile = UrlUtil.getUrlFile(refUrl);
	                    if (refFile != null)
	                    {
	                        File pageFile = UrlUtil.getUrlFile(pageUrl);
	                        boolean called = ObjectUtil.equalObjects(pageFile,
	                                refFile);
	                        if (called)
	                        {
	                           return true;
	                        }
	                    }
	                }
                }
            }
        }
        return false;
    }

    /**
     * Returns the action element a forward path maps to, or null. A path is treated as an action
     * only when the document has an ActionMappingStyle and the path fits it. The style then
     * converts the path to an action path, which the module's compound config matches.
     */
    private ActionElem getPathAction(StrutsConfigDoc doc, String moduleName, String path)
    {
        ActionMappingStyle ams = doc.getActionMappingStyle();
        boolean matchAction = (ams != null) && ams.fragmentMatchesStyle(path);
        if (matchAction)
        {
            String action = ams.getActionPath(path);
            CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
            if (compound != null)
            {
                Map actionMap = compound.getActionMap();
                if (actionMap.size() > 0)
                {
                    return compound.getMatchingActionElem(action);
                }
            }
            // This message is logged only when the module has no compound config or its action map
            // is empty. A failed match in a non-empty map returns that null result without
            // logging.
            mTimingLogger.info("could not find action:" + path + " in StrutsArtifactMgr.getPathAction");
        }
        return null;
    }

    /**
     * Uses the artifact index rather than the config files: it finds the file artifact for the
     * page and returns the non-missing ActionArtifacts among its referrers. If the file lookup
     * throws, fileArtifact stays null and the empty list is returned.
     */
    public Collection getActionsReferringToPage(URL pageUrl)
    {
        long t = System.currentTimeMillis();
        File file = UrlUtil.getUrlFile(pageUrl);
        if (file != null)
        {
            IArtifactRetriever retriever = mWebApp.getProject()
                    .getNonEmptyArtifactRetriever();
            if (retriever != null)
            {
                IArtifact fileArtifact = null;
                try
                {
                    fileArtifact = retriever.getFileArtifact(file);
                }
                catch (ArtifactException e)
                {
                    LogMgr.getUnhandledExceptionLogger()
                            .error(
                                    "unable to retrieve artifacts:",
                                    e);
                }

                if (fileArtifact != null)
                {
                    try
                    {
                        Collection result = new ArrayList();
                        Collection referrers = retriever.getReferringArtifacts(fileArtifact);
                        Iterator iter = referrers.iterator();
                        while (iter.hasNext())
                        {
                            LocatedReference ref = (LocatedReference) iter.next();
                            IArtifact artifact = ref
                                    .getArtifact();
                            if ((artifact instanceof ActionArtifact)
                                    && !artifact.isMissing())
                            {
                                result.add(artifact);
                            }
                        }
                        referrers.clear();
                        mTimingLogger.info("getActionsReferringToPage took:"
                                + (System.currentTimeMillis() - t));
                        return result;
                    }
                    catch (ArtifactException e1)
                    {
                        LogMgr.getUnhandledExceptionLogger()
                                .error(
                                        "unable to retrieve artifacts:",
                                        e1);
                    }
                }
            }
        }
        mTimingLogger.info("getActionsReferringToPage took:"
                + (System.currentTimeMillis() - t));
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns the LocatedReference objects, not the artifacts, from the page's file artifact whose
     * non-missing targets have the given type ID, so callers keep the reference locations. Any
     * failure, or a page with no file or no artifact, gives the immutable empty list.
     */
    private Collection getArtifactsReferredToFromPage(URL pageUrl,
            String artifactTypeID)
    {
        File file = UrlUtil.getUrlFile(pageUrl);
        if (file != null)
        {
            IArtifactRetriever retriever = mWebApp.getProject()
                    .getNonEmptyArtifactRetriever();
            if (retriever != null)
            {
                IArtifact fileArtifact = null;
                try
                {
                    fileArtifact = retriever.getFileArtifact(file);
                }
                catch (ArtifactException ae)
                {
                    LogMgr.getUnhandledExceptionLogger().error(
                            "Unable to retrieve artifacts", ae);
                }

                if (fileArtifact != null)
                {
                    List result = new ArrayList();
                    try
                    {
                        Collection references = retriever
                                .getArtifactReferences(fileArtifact);
                        Iterator refIter = references.iterator();
                        while (refIter.hasNext())
                        {
                            LocatedReference lRef = (LocatedReference) refIter.next();
                            IArtifact ia = lRef.getArtifact();
                            if (!ia.isMissing()
                                    && ia.getTypeID().equals(artifactTypeID))
                            {
                                result.add(lRef);
                            }
                        }
                        references.clear();
                        return result;
                    }
                    catch (ArtifactException ae)
                    {
                        LogMgr.getUnhandledExceptionLogger()
                                .error(
                                        "Unable to retrieve artifacts",
                                        ae);
                    }
                }
            }
        }
        return Collections.EMPTY_LIST;
    }

    public Collection getActionsReferredToFromPage(URL pageUrl)
    {
        return getArtifactsReferredToFromPage(pageUrl, "action");
    }

    public Collection getGlobalForwardsReferredToFromPage(URL pageUrl)
    {
        return getArtifactsReferredToFromPage(pageUrl, "global-forward");
    }

    /**
     * Resolves the module artifact first, then finds the "action" artifact by path inside it. The
     * method returns null when there is no retriever, no module, no such action, the action is
     * missing, or the lookup throws.
     */
    public ActionArtifact getActionArtifact(String moduleName, String actionPath)
    {
        long t = System.currentTimeMillis();
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever == null)
        {
            return null;
        }
        StrutsConfigModuleArtifact moduleArtifact = getModuleArtifact(moduleName);
        if (moduleArtifact != null && !moduleArtifact.isMissing())
        {
            try
            {
                IArtifact ia = retriever.findArtifact(moduleArtifact, "action", actionPath);
                if (ia == null)
                {
                    return null;
                }
                if (!ia.isMissing())
                {
                   return (ActionArtifact)ia;
                }
            }
            catch (ArtifactException ae)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "Unable to find action artifacts", ae);
            }
        }
        mTimingLogger.info("getActionArtifact executed in:" + (System.currentTimeMillis() - t));
        return null;
    }

    /**
     * One config document can belong to several modules, so the forward is looked up once per
     * owning module. One artifact is collected for each module where it is found. The asserts
     * state the preconditions: a global forward that belongs to a StrutsConfigDoc.
     */
    public Collection getGlobalForwardArtifacts(ForwardElem forwardElem)
    {
        assert forwardElem.isGlobal();
        assert forwardElem.getDocument() instanceof StrutsConfigDoc;

        Document configDoc = forwardElem.getDocument();
        Iterator owningModuleNames = mPlugin.getModuleNames(configDoc.getDocumentUrl()).iterator();
        List forwardArtifacts = new ArrayList();
        while (owningModuleNames.hasNext())
        {
            String moduleName = (String)owningModuleNames.next();
            GlobalForwardArtifact forwardArtifact = getGlobalForwardArtifact(moduleName, forwardElem.getForwardName());
            if (forwardArtifact != null)
            {
                forwardArtifacts.add(forwardArtifact);
            }
        }
        return forwardArtifacts;
    }

    public GlobalForwardArtifact getGlobalForwardArtifact(String moduleName, String forwardName)
    {
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever == null)
        {
            return null;
        }
        StrutsConfigModuleArtifact moduleArtifact = getModuleArtifact(moduleName);
        if (moduleArtifact != null && !moduleArtifact.isMissing())
        {
            try
            {
                IArtifact ia = retriever.findArtifact(moduleArtifact, "global-forward", forwardName);
                if (ia == null)
                {
                    return null;
                }
                // The assert states the expected type. With assertions disabled, the instanceof
                // check below still turns an unexpected type into null instead of a failed cast.
                assert ia instanceof GlobalForwardArtifact;
                if (!(ia instanceof GlobalForwardArtifact) || ia.isMissing())
                {
                    return null;
                }
                else
                {
                   return (GlobalForwardArtifact)ia;
                }
            }
            catch (ArtifactException ae)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "Unable to find global forward artifacts", ae);
                return null;
            }
        }
        return null;
    }

    /**
     * Mirrors getGlobalForwardArtifacts, keyed by the exception class name instead of the forward
     * name. Each owning module contributes at most one artifact.
     */
    public Collection getGlobalExceptionArtifacts(ExceptionElem exceptionElem)
    {
        assert exceptionElem.isGlobal();
        assert exceptionElem.getDocument() instanceof StrutsConfigDoc;

        Document configDoc = exceptionElem.getDocument();
        Iterator owningModuleNames = mPlugin.getModuleNames(configDoc.getDocumentUrl()).iterator();
        List exceptionArtifacts = new ArrayList();
        while (owningModuleNames.hasNext())
        {
            String moduleName = (String)owningModuleNames.next();
            GlobalExeptionArtifact exceptionArtifact = getGlobalExceptionArtifact(moduleName, exceptionElem.getExceptionClassName());
            if (exceptionArtifact != null)
            {
                exceptionArtifacts.add(exceptionArtifact);
            }
        }
        return exceptionArtifacts;
    }

    /**
     * Looks up a "global-exception" artifact by class name inside the module's artifact. Missing
     * artifacts and wrong types return null.
     */
    public GlobalExeptionArtifact getGlobalExceptionArtifact(String moduleName, String className)
    {
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever == null)
        {
            return null;
        }
        StrutsConfigModuleArtifact moduleArtifact = getModuleArtifact(moduleName);
        if (moduleArtifact != null && !moduleArtifact.isMissing())
        {
            try
            {
                IArtifact ia = retriever.findArtifact(moduleArtifact, "global-exception", className);
                if (ia == null)
                {
                    return null;
                }
                assert ia instanceof GlobalExeptionArtifact;
                if (!(ia instanceof GlobalExeptionArtifact) || ia.isMissing())
                {
                    return null;
                }
                else
                {
                   return (GlobalExeptionArtifact)ia;
                }
            }
            catch (ArtifactException ae)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "Unable to find global exception artifacts", ae);
                return null;
            }
        }
        return null;
    }


    /**
     * Looks up a "tile" artifact by definition name inside the module's artifact. The null cases
     * match those of getGlobalForwardArtifact.
     */
    public TileArtifact getTileArtifact(String moduleName, String tileName)
    {
        IArtifactRetriever retriever = mWebApp.getProject()
                .getNonEmptyArtifactRetriever();
        if (retriever == null)
        {
            return null;
        }
        StrutsConfigModuleArtifact moduleArtifact = getModuleArtifact(moduleName);
        if (moduleArtifact != null && !moduleArtifact.isMissing())
        {
            try
            {
                IArtifact ia = retriever.findArtifact(moduleArtifact, "tile", tileName);
                if (ia == null)
                {
                    return null;
                }
                assert ia instanceof TileArtifact;
                if (!(ia instanceof TileArtifact) || ia.isMissing())
                {
                    return null;
                }
                else
                {
                   return (TileArtifact)ia;
                }
            }
            catch (ArtifactException ae)
            {
                LogMgr.getUnhandledExceptionLogger().error(
                        "Unable to find tile artifacts", ae);
                return null;
            }
        }
        return null;
    }

    /**
     * Dispatches on the kind of StrutsPath. An action path resolves through getActionArtifact, and
     * a tile resolves through getTileArtifact. A file path that the web app does not map returns
     * its file artifact, creating one with ensureFileArtifact if the index has none. Irrelevant
     * paths, mapped file paths, and any ArtifactException all give null.
     */
    public IArtifact getArtifact(StrutsPath strutsPath)
    {
        try
        {
            if (!strutsPath.isRelevant())
            {
                return null;
            }
            else if (strutsPath.isAction())
            {
                String moduleName = strutsPath.getModule();
                String actionPath = strutsPath.getAction();
                assert moduleName != null;
                assert actionPath != null;

                // Even with assertions disabled, a null action path does not reach the lookup. It
                // falls through to the final return null.
                if (actionPath != null)
                {
                   return getActionArtifact(moduleName, actionPath);
                }
            }
            else if (strutsPath.isFilePath())
            {
                if (!mWebApp.isMappedUri(strutsPath.getPath()))
                {
	                File refFile = strutsPath.getFile();
	                IArtifactRetriever retriever = mWebApp.getProject()
	                        .getNonEmptyArtifactRetriever();
	                if (retriever == null)
	                {
	                    return null;
	                }
	                IFileArtifact fileArtifact = retriever
	                        .getFileArtifact(refFile);
	                return fileArtifact != null ? fileArtifact : retriever
	                        .ensureFileArtifact(refFile);
                }
            }
            else if (strutsPath.isTile())
            {
                String moduleName = strutsPath.getModule();
                String tileName = strutsPath.getPath();
                return getTileArtifact(moduleName, tileName);
            }
        }
        catch (ArtifactException e1)
        {
            LogMgr.getUnhandledExceptionLogger().error(
                    "unable to retrieve artifacts:", e1);
            return null;
        }
        return null;
    }

    /**
     * Collects one ActionArtifact per module that owns the action's config document, looked up by
     * the element's path. Modules where the action is not indexed are skipped.
     */
    public Collection getActionArtifacts(ActionElem actionElem)
    {
        assert actionElem.getDocument() instanceof StrutsConfigDoc;

        Document configDoc = actionElem.getDocument();
        Iterator owningModuleNames = mPlugin.getModuleNames(configDoc.getDocumentUrl()).iterator();
        List actionArtifacts = new ArrayList();
        while (owningModuleNames.hasNext())
        {
            String moduleName = (String)owningModuleNames.next();
            ActionArtifact actionArtifact = getActionArtifact(moduleName, actionElem.getPath());
            if (actionArtifact != null)
            {
                actionArtifacts.add(actionArtifact);
            }
        }
        return actionArtifacts;
    }

    /**
     * Combines the session and application variables of the page's module with the request and
     * page variables of every action leading to the page, in that order. The request and page
     * variables are fetched once and filtered separately for each action's class and form bean
     * class.
     */
    public Collection getAvailableExternalVariablesArtifacts(URL pageUrl)
    {
        Collection result = new ArrayList();
        Collection allReqVars = getRequestAndPageWebVariablesArtifact();
        
        Collection pageVars = new ArrayList();

        Collection actions = new ArrayList();
        if (pageUrl != null)
        {
             actions = getActionsReferringToPageFromCompound(pageUrl);
             Iterator iterActions = actions.iterator();
             while (iterActions.hasNext())
             {
                 ActionElem elem = (ActionElem) iterActions.next();
                 
                 String actionClass = elem.getActionClassName();
                 String formClass = getFormBeanClass(elem);
                 Collection vars = getActionVariables(allReqVars, actionClass, formClass);
                 pageVars.addAll(vars);
             }
        }
        String moduleName = mPlugin.getModuleName(pageUrl);
        Collection appSessionVars = getSessionAndAppWebVariablesArtifact(moduleName);

        result.addAll(appSessionVars);
        result.addAll(pageVars);
        return result;
    }
    
    /**
     * Resolves the action's form bean name to its class through the form bean map of the module
     * that owns the action's config document. The result is null when the action has no bean, the
     * module or bean is unknown, or the bean has no class name.
     */
    private String getFormBeanClass(ActionElem actionElem)
    {
        if (actionElem.getFormBeanName() == null)
        {
            return null;
        }
        String moduleName = mPlugin.getModuleName(actionElem.getDocument().getDocumentUrl());
        if (moduleName == null)
        {
            return null;
        }
        CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
        if (compound != null)
        {
            if (compound.getFormBeanMap() != null && compound.getFormBeanMap().size() > 0)
            {
            	FormBeanElem fElem = (FormBeanElem)compound.getFormBeanMap().get(actionElem.getFormBeanName());
            	if (fElem != null && fElem.getFormBeanClassName() != null)
            	{
            		return fElem.getFormBeanClassName();
            	}
            }
        }
        return null;
    }

    /**
     * Merges the artifacts into one ExternalVariable for each pair of type ID and name. For
     * example, two "request-var" artifacts named "user", from an action and from its form, become
     * one StrutsWebVariable holding both, while a "session-var" named "user" stays separate. The
     * list follows HashMap order, which is unspecified.
     */
    public List<ExternalVariable> getAvailableExternalVariables(URL pageUrl)
    {
        long t = System.currentTimeMillis();
        Collection artifacts = getAvailableExternalVariablesArtifacts(pageUrl);
        HashMap<varEntry, ExternalVariable> map = new HashMap<varEntry, ExternalVariable>();
        Iterator iter = artifacts.iterator();
        while (iter.hasNext())
        {
            WebVariableArtifact webVarArtifact = (WebVariableArtifact) iter
                    .next();

            varEntry entry = new varEntry(webVarArtifact.getTypeID(), webVarArtifact.getName());
            if (map.containsKey(entry))
            {
                // The cast holds because every value put into this map is a StrutsWebVariable
                // created a few lines below.
                StrutsWebVariable var = (StrutsWebVariable)map.get(entry);
                var.addWebVarArtifact(webVarArtifact);
            }
            else
            {
                map.put(entry, new StrutsWebVariable(webVarArtifact, mWebApp));
            }
        }
        // This clears only the list built by getAvailableExternalVariablesArtifacts. The map keeps
        // its own references to the artifacts.
        artifacts.clear();
        mTimingLogger.info("getAvailableExternalVariables took:"
                + (System.currentTimeMillis() - t));
        return new ArrayList<ExternalVariable>(map.values());
    }

    /**
     * Map key pairing a variable's type ID with its name. Two keys are equal only when both parts
     * match.
     */
    class varEntry
    {
        String mType;
        String mName;

        varEntry(String type, String name)
        {
            mType = type;
            mName = name;
        }

        public boolean equals(Object obj)
        {
            if (obj != null && obj instanceof varEntry)
            {
                return ObjectUtil.equalObjects(mType, ((varEntry)obj).mType)
                   && ObjectUtil.equalObjects(mName, ((varEntry)obj).mName);
            }
            return false;
        }
        
        /**
         * The hash is the sum of the two string hashes, which is consistent with equals. Swapped
         * values such as ("a","b") and ("b","a") collide, but equals still tells them apart.
         */
        public int hashCode()
        {
            return mName.hashCode() + mType.hashCode();
        }
        
    }

    private final WebApp mWebApp;
    StrutsPlugin mPlugin;
    Collection mAppVars;
    /**
     * FIFO queue of URL sets, one added per finished batch by endBacthModifications and removed by
     * collectionDone. Both sides synchronize on the list itself.
     */
    private List<Collection<URL>> mModifStack = new LinkedList<Collection<URL>>();
    /**
     * Gates fileChanged and projectTypeModified. It is true only between startBatchModifications
     * and the end of endBacthModifications.
     */
    private boolean inBatchModf = false;
    
    /**
     * Opens a batch with fresh change lists. Calling it again before the batch ends discards
     * anything recorded so far.
     */
    public void startBatchModifications()
    {
        inBatchModf = true;
        mChangedActionTypes = new ArrayList();
        mChangedBeanTypes = new ArrayList();
        mChangedConfigDocs = new ArrayList();
    }
    
    /**
     * Hold type names for the first two lists and config document URLs for the third. They are
     * non-null only while a batch is open.
     */
    private List mChangedActionTypes;
    private List mChangedBeanTypes;
    private List mChangedConfigDocs;
    
    /**
     * Closes a batch by turning every recorded change into the page URLs reachable from the
     * affected actions. For a changed action class, these are its actions; for a changed form
     * class, the actions using its beans; for a changed config file, every action in the freshly
     * parsed document. Forwards are followed to MAX_ACTION_PAGE_SEARCH_DEPTH. Without an open
     * batch the call does nothing.
     */
    public void endBacthModifications()
    {
        if (!inBatchModf)
        {
            return;
        }
        Collection<URL> docUrls = new HashSet<URL>();
        try
        {
            Iterator typesIter = mChangedActionTypes.iterator();
            
            while (typesIter.hasNext())
            {
                String typeName = (String)typesIter.next();
                if (typeName != null)
                {
	                // Both type lookups search every module, so one class used by actions in
	                // several modules contributes all of their pages.
	                List actions = getActionsFromType(typeName);
	                Iterator iterActions = actions.iterator();
	                while (iterActions.hasNext())
	                {
	                    ActionElem elem = (ActionElem)iterActions.next();
	                    addForwardUrls(elem, docUrls, MAX_ACTION_PAGE_SEARCH_DEPTH);
	                }
                }
            }
            typesIter = mChangedBeanTypes.iterator();
            while (typesIter.hasNext())
            {
                String typeName = (String)typesIter.next();
                if (typeName != null)
                {
	                List forms = getFormBeansFromType(typeName);
	                Iterator iterForms = forms.iterator();
	                while (iterForms.hasNext())
	                {
	                    FormBeanElem elem = (FormBeanElem)iterForms.next();
	                    List actions = getActionsFromBean(elem.getFormBeanName());
	                    Iterator iterActions = actions.iterator();
	                    while (iterActions.hasNext())
	                    {
	                        ActionElem aelem = (ActionElem)iterActions.next();
	                        addForwardUrls(aelem, docUrls, MAX_ACTION_PAGE_SEARCH_DEPTH);
	                    }
                    }
                }
            }
            Iterator docIter = mChangedConfigDocs.iterator();
            while (docIter.hasNext())
            {
                URL strutsDocUrl = (URL)docIter.next();
                try
                {
	                // The changed file is parsed again instead of reading the compound config. A
	                // Throwable from one document is logged, and the remaining documents are still
	                // processed.
	                Document doc = DocumentFactory.createDocument(strutsDocUrl, mWebApp);
	                if (doc instanceof StrutsConfigDoc)
	                {
	                    Map actionMap = ((StrutsConfigDoc)doc).getActionMap();
	                    if (actionMap.size() > 0)
	                    {
	                        Collection actions = actionMap.values();
	                        Iterator iterActions = actions.iterator();
	                        while (iterActions.hasNext())
	                        {
	                            ActionElem elem = (ActionElem)iterActions.next();
	                            addForwardUrls(elem, docUrls, MAX_ACTION_PAGE_SEARCH_DEPTH);
	                        }
	                    }
	                }
                }
                catch(Throwable e)
                {
                    LogMgr.getUnhandledExceptionLogger().error("cannot open struts config:"+ strutsDocUrl, e);
                }
            }
        }
        finally
        {
        	// The finally block runs even if an exception escapes, so the batch always closes, its
        	// lists are dropped, and exactly one URL set, possibly empty, is queued for
        	// collectionDone.
        	inBatchModf = false;
	        mChangedConfigDocs = null;
	        mChangedBeanTypes = null;
	        mChangedActionTypes = null;
            synchronized (mModifStack)
            {
                mModifStack.add(docUrls);
            }
            // Classes loaded by isSubClass during the batch go through the app class loader, which
            // is closed once the batch is over.
            if (mWebApp instanceof JavaWebApp)
            {
               ((JavaWebApp) mWebApp).closeAppClassLoader();
            }
        }
    }

    public void collectionStarted(WebProject project)
    {
    }
    
    /**
     * Takes the oldest queued URL set and returns at once if none is queued. An event is fired
     * only when that set is non-empty or global web variables changed. In the global case the
     * event carries null in place of the URL set.
     */
    public void collectionDone(WebProject project,boolean globalWebVarsChange)
    {
        assert project == mWebApp.getProject();
        Collection urls = null;
        synchronized (mModifStack)
        {
            if (mModifStack.size() <= 0)
            {
                return;
            }
            urls = (Collection)mModifStack.remove(0);
        }

        if (urls.size() > 0 || globalWebVarsChange) {
            ProjectExternalVarEvent event = new ProjectExternalVarEvent(
                globalWebVarsChange ? null : urls, project);
            project.fireResouceChangeEvent(event);
        }
    }
    
    /**
     * These callbacks are required by the listener interfaces. This manager does all its work in
     * resourceChanged, endBacthModifications and collectionDone instead.
     */
    public void artifactRemoved(WebProject webProject, IArtifact oldArtifact)
    {
    }

    public void artifactAdded(WebProject webProject, IArtifact newArtifact)
    {
    }

    public void artifactChanged(WebProject webProject, IArtifact artifact)
    {
    }

    public void projectRebuilt(ProjectArtifact projectArtifact)
    {
    }

    public void projectStartRebuilt(WebProject webProject)
    {
    }

    /**
     * Returns the form bean elements, across all modules, whose class name equals typeName. The
     * result is empty when the plugin reports no module names.
     */
    private List getFormBeansFromType(String typeName)
    {
        List result = new ArrayList();

        if (mPlugin.getModuleNames() == null)
        {
            return result;
        }

        Iterator iterModules = mPlugin.getModuleNames().iterator();
        while (iterModules.hasNext())
        {
            String moduleName = (String)iterModules.next();
            CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
            if (compound != null)
            {
                if (compound.getFormBeanMap() != null && compound.getFormBeanMap().size() > 0)
                {
                    Iterator iterForms = compound.getFormBeanMap().values().iterator();
                    while (iterForms.hasNext())
                    {
                        FormBeanElem elem = (FormBeanElem)iterForms.next();
                        if (ObjectUtil.equalObjects(elem.getFormBeanClassName(), typeName))
                        {
                            result.add(elem);
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Matches by bean name in every module, so an action in another module that uses a bean with
     * the same name is returned as well.
     */
    private List getActionsFromBean(String beanName)
    {
        List result = new ArrayList();

        if (mPlugin.getModuleNames() == null)
        {
            return result;
        }

        Iterator iterModules = mPlugin.getModuleNames().iterator();
        while (iterModules.hasNext())
        {
            String moduleName = (String)iterModules.next();
            CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
            if (compound == null)
            {
                continue;
            }
            Map actionMap = compound.getActionMap();
            if (actionMap != null && actionMap.size() > 0)
            {
                Iterator iterActions = actionMap.values().iterator();
                while (iterActions.hasNext())
                {
                    ActionElem elem = (ActionElem)iterActions.next();
                    if (ObjectUtil.equalObjects(elem.getFormBeanName(), beanName))
                    {
                        result.add(elem);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Adds to docUrls the page URLs an action's forwards can reach. A mapped URI is followed into
     * its action while depth remains. A tile contributes the files it references. Anything else is
     * resolved against the config document's URL. The mapped-URI test runs before the tile test,
     * so a mapped path is never treated as a tile name.
     */
    private void addForwardUrls(ActionElem actionElem, Collection<URL> docUrls, int depth)
    {
        List list = actionElem.getLocalForwards();
        Collection compoundDocs = mPlugin.getCompoundStrutsConfigs(actionElem.getDocument().getDocumentUrl());
        // An action whose document belongs to no compound config yields nothing. When several
        // compounds include it, the module of the first one is used.
        if (compoundDocs.size() == 0)
        {
            return;
        }
        Collection paths = new HashSet();
        String moduleName = ((CompoundStrutsConfigDoc)compoundDocs.iterator().next()).getModuleName();
        Iterator iterForwards = list.iterator();
        while (iterForwards.hasNext())
        {
            String path = ((ForwardElem) iterForwards.next())
                    .getForwardPath();
            if (path != null)
            {
                int qmIndex = path.indexOf('?');
                if (qmIndex > 0)
                {
                    path = path.substring(0, qmIndex);
                }
                paths.add(path);
            }
        }
        String path = actionElem.getForward();
        if (path != null)
        {
            int qmIndex = path.indexOf('?');
            if (qmIndex > 0)
            {
                path = path.substring(0, qmIndex);
            }
            paths.add(path);
        }
        Iterator iterPaths = paths.iterator();
        while (iterPaths.hasNext())
        {
            path = (String) iterPaths.next();
            if (mWebApp.isMappedUri(path))
            {
                ActionElem actionReferredTo = getPathAction((StrutsConfigDoc) actionElem
                        .getDocument(), moduleName, path);
                if (actionReferredTo != null && depth > 0)
                {
                    addForwardUrls(actionReferredTo, docUrls, depth - 1);
                }
                // A mapped URI is never resolved as a page, even when depth is used up or no
                // action matches it.
                continue;
            }
            else if (isTile(path, moduleName))
            {
                IArtifactRetriever retriever = mWebApp.getProject()
                    .getNonEmptyArtifactRetriever();
                if (retriever != null)
                {
	                IArtifact tileArtifact = getTileArtifact(moduleName, path);
	                if (tileArtifact != null)
	                {
	                	addDocUrls(docUrls, tileArtifact, new ArrayList());
	                }
                }
                continue;
            }
            
            if (!path.startsWith("/"))
            {
                path = '/' + path;
            }
            URL refUrl = mPlugin.resolveUri(actionElem.getDocument()
                    .getDocumentUrl(), path);
            if (refUrl != null)
            {
                if (!docUrls.contains(refUrl))
                {
                   docUrls.add(refUrl);
                }
            }
        }
    }
    
    /**
     * Collects every file URL a tile references, descending into nested tiles. The shared stack
     * works the same way as in isTileReferingToPage, so a reference back to a visited tile is not
     * followed.
     */
    private void addDocUrls(Collection docUrls, IArtifact tileArtifact, ArrayList stack)
    {
        IArtifactRetriever retriever = mWebApp.getProject()
        .getNonEmptyArtifactRetriever();
        if (retriever == null)
        {
            return;
        }
        Collection references;
        try
        {
            references = retriever.getArtifactReferences(tileArtifact);
        }
        catch (ArtifactException e)
        {
            LogMgr.getUnhandledExceptionLogger().error(e);
            return;
        }
        Iterator iterRefs = references.iterator();
        while (iterRefs.hasNext())
        {
            LocatedReference loc = (LocatedReference) iterRefs.next();
            if (loc.getArtifact() instanceof IFileArtifact)
            {
               docUrls.add(((FileArtifact) loc.getArtifact()).getFullPathUrl());
            }
            else if (loc.getArtifact() instanceof TileArtifact)
            {
	            if (!stack.contains(loc.getArtifact()) && !loc.getArtifact().equalArtifact(tileArtifact))
	            {
	                stack.add(tileArtifact);
	                addDocUrls(docUrls, loc.getArtifact(), stack);
	            }
            }
        }
    }

    /**
     * True only when the module's Tiles config defines a definition under exactly this name. A
     * module with no Tiles config or no definitions gives false.
     */
    private boolean isTile(String tileName, String moduleName)
    {
        CompoundTilesConfig tilesConfig = mPlugin.getCompoundTilesConfig(moduleName);
        if (tilesConfig != null)
        {
            Map tilesMap = tilesConfig.getDefinitionsMap();
            if (tilesMap != null && tilesMap.size() > 0)
            {
                return tilesMap.get(tileName) != null;
            }
        }
        return false;
    }
    
    /**
     * Keeps only references whose artifact type is "action", "global-forward" or "file", removing
     * the others in place through the iterator. The collection passed in must therefore support
     * removal.
     */
    private void removeNonFlowArtifact(Collection result)
    {
        Iterator iter = result.iterator();
        while (iter.hasNext())
        {
            LocatedReference ref = (LocatedReference)iter.next();
            String artifactTypeId = ref.getArtifact().getTypeID();
            if (!artifactTypeId.equals("action") &&
                !artifactTypeId.equals("global-forward") &&
                !artifactTypeId.equals("file"))
            {
                iter.remove();
            }
        }
    }

    /**
     * Returns the flow referrers of the module's action, but only when that action is defined in
     * doc's own file. For example, if two config files of one module are open, asking through the
     * file that does not define the action gives the empty list.
     */
    public Collection getStrutsArtifactsReferingToAction(String path, StrutsConfigDoc doc, String moduleName)
    {
        File docFile = UrlUtil.getUrlFile(doc.getDocumentUrl());
        IArtifactRetriever retriever = mWebApp.getProject()
        .getNonEmptyArtifactRetriever();
        if (retriever != null)
        {
            ActionArtifact action = getActionArtifact(moduleName, path);
            if (action != null && docFile.equals(action.getDefinitionFile()))
            {
                try
                {
                    Collection coll = retriever.getReferringArtifacts(action);
                    removeNonFlowArtifact(coll);
                    return coll;
                }
                catch (ArtifactException e)
                {
                    LogMgr.getUnhandledExceptionLogger().error("", e);
                }
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Same rule as getStrutsArtifactsReferingToAction, applied to a global forward found by name
     * in the module.
     */
    public Collection getStrutsArtifactsReferingToGlobalForward(String name, StrutsConfigDoc doc, String moduleName)
    {
        File docFile = UrlUtil.getUrlFile(doc.getDocumentUrl());
        IArtifactRetriever retriever = mWebApp.getProject()
        .getNonEmptyArtifactRetriever();
        if (retriever != null)
        {
        	GlobalForwardArtifact globalFw = getGlobalForwardArtifact(moduleName, name);
            if (globalFw != null && docFile.equals(globalFw.getDefinitionFile()))
            {
                try
                {
                    Collection coll = retriever.getReferringArtifacts(globalFw);
                    removeNonFlowArtifact(coll);
                    return coll;
                }
                catch (ArtifactException e)
                {
                    LogMgr.getUnhandledExceptionLogger().error("", e);
                }
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns the flow referrers of the page's file artifact. The empty list comes back when the
     * file is not indexed or the lookup fails.
     */
    public Collection getStrutsArtifactsReferingToPage(URL url, StrutsConfigDoc doc, String moduleName)
    {
        File urlFile = UrlUtil.getUrlFile(url);
        IArtifactRetriever retriever = mWebApp.getProject()
        .getNonEmptyArtifactRetriever();
        if (retriever != null)
        {
            try
            {
                IFileArtifact fa = retriever.getFileArtifact(urlFile);
                if (fa != null)
                {
                    Collection coll = retriever.getReferringArtifacts(fa);
                    removeNonFlowArtifact(coll);
                    return coll;
                }
            }
	        catch (ArtifactException e)
	        {
	            LogMgr.getUnhandledExceptionLogger().error("", e);
	        }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns action elements, across all modules, whose action class name equals typeName.
     * endBacthModifications uses this to map a changed action class to its actions.
     */
    private List getActionsFromType(String typeName)
    {
        List result = new ArrayList();

        if (mPlugin.getModuleNames() == null)
        {
            return result;
        }

        Iterator iterModules = mPlugin.getModuleNames().iterator();
        while (iterModules.hasNext())
        {
            String moduleName = (String)iterModules.next();
            CompoundStrutsConfigDoc compound = mPlugin.getCompoundStrutsConfig(moduleName);
            if (compound == null)
            {
                continue;
            }
            Map actionMap = compound.getActionMap();
            if (actionMap != null && actionMap.size() > 0)
            {
                Iterator iterActions = actionMap.values().iterator();
                while (iterActions.hasNext())
                {
                    ActionElem elem = (ActionElem)iterActions.next();
                    if (ObjectUtil.equalObjects(elem.getActionClassName(), typeName))
                    {
                        result.add(elem);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Only CHANGED events are recorded; other kinds are ignored by this manager.
     */
    public void resourceChanged(ProjectResourceChangeEvent event)
    {
        // Changed files and changed types are routed to separate recorders, and both ignore events
        // outside a batch.
        if (event.isFileChange() && event.getChangeKind() == ProjectResourceChangeEvent.CHANGED)
        {
            fileChanged(event.getFile());
        }
        else if (event.isTypeChange() && event.getChangeKind() == ProjectResourceChangeEvent.CHANGED)
        {
            projectTypeModified(event.getType());
        }
    }

    /**
     * Records the file's URL only when the plugin recognizes it as a Struts config file, so other
     * file edits are not recorded for the batch. A failed URL conversion is logged and the change
     * is dropped.
     */
    private void fileChanged(File file)
    {
        if (!inBatchModf)
        {
            return;
        }
        URL url;
        try
        {
            url = file.toURL();
        }
        catch (MalformedURLException e)
        {
            LogMgr.getUnhandledExceptionLogger().error("file.toURL() failed:", e);
            return;
        }

        if (mPlugin.isStrutsConfigFileUrl(url))
        {
            mChangedConfigDocs.add(url);
        }
    }
    
    /**
     * Classifies the changed type by superclass. Action subclasses are checked first, and a type
     * that is neither an action nor a form bean is not recorded.
     */
    private void projectTypeModified(LocatedType type)
    {
        if (!inBatchModf)
        {
            return;
        }
        
        if (isAction(type.getTypeName()))
        {
            mChangedActionTypes.add(type.getTypeName());
        }
        else if (isFormBean(type.getTypeName()))
        {
            mChangedBeanTypes.add(type.getTypeName());
        }
    }

    private boolean isAction(String typeName)
    {
        return isSubClass(typeName, VariableCollector.STRUTS_ACTION_CLASS);
    }
    
    private boolean isFormBean(String typeName)
    {
        return isSubClass(typeName, VariableCollector.STRUTS_ACTIONFORM_CLASS);
    }
    
    /**
     * Loads both classes through the JavaWebApp, so mWebApp must be a JavaWebApp for the cast to
     * succeed. Ignorable classes, interfaces and classes that fail to load give false. For
     * example, a class extending the Struts action class through an intermediate base class still
     * counts, because isAssignableFrom checks the whole hierarchy.
     */
    private boolean isSubClass(String typeName, String superType)
    {
        if (VariableCollector.isIgnorableClass(typeName))
        {
           return false;
        }
        JavaWebApp jwebApp = (JavaWebApp)mWebApp;
        Class typeClass = jwebApp.loadClass(typeName);
        if (typeClass == null || typeClass.isInterface())
        {
            return false;
        }
        Class superClass = jwebApp.loadClass(superType);
        if (superClass != null)
        {
           return superClass.isAssignableFrom(typeClass);
        }
        return false;
    }

    /**
     * Every elapsed-time message in this class goes to the "project.externVarTiming" log category,
     * with durations in milliseconds.
     */
    private static Log mTimingLogger = LogMgr.getLog("project.externVarTiming");

	/**
	 * Part of the listener contract; nothing needs to happen before a full build.
	 */
	public void preFullBuild()
	{
	}
}
