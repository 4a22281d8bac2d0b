package com.m7.wide.struts;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.struts.config.StrutsWildCard;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.URL;
import java.util.Set;

/**
 * Classifies a path from a document as an action, a tile or a file, computed once when
 * constructed.
 */
public class StrutsPath
{
    private String mPath;
    private String mActionPath;
    private Document mDocument; // we need the webapp
    private String mModuleName;
    private boolean mCouldBeTile;
    private boolean mIsContextRelative;
    private URL mBaseUrl;
    private StrutsPlugin mPlugin;

    private URL mUrl;
    private boolean mIsTile;
    private boolean mIsValidTile;


    public StrutsPath(String path, Document document, String module,
            boolean couldBeTile, boolean isContextRelative, URL baseUrl)
    {
        assert document != null;
        mPath = path;
        mDocument = document;
        mModuleName = module;
        mCouldBeTile = couldBeTile;
        mIsContextRelative = isContextRelative;
        mBaseUrl = baseUrl;
        mPlugin = (StrutsPlugin) document.getWebApp().getPlugin(
                "com.m7.webapp.plugin.struts");
        // Runs during construction, so an override in a subclass sees its own fields still unset.
        compute();
    }


    protected void compute()
    {
        // Null, remote and wildcard paths leave every result unset, so isRelevant is false.
        if (mPath == null || UrlUtil.isRemote(mPath))
            return;

        if (StrutsWildCard.hasPatternSubstitution(mPath))
            return; // don't deal with stuff with wild cards

        WebApp webApp = mDocument.getWebApp();

        // first check if it's an action
        mActionPath = getActionName(mPath, mPlugin, false);
        if (mActionPath == null && !mPath.startsWith("/"))
            mActionPath = getActionName("/" + mPath, mPlugin, false);

        if (mActionPath == null)
        {
            // not transformed from an action... so check for tile or mapped uri
            if (mCouldBeTile)
            {
                mIsTile = mPlugin.getCompoundTilesConfig(mDocument)
                        .getDefinition(mPath) != null;
                if (mIsTile)
                {
                    mIsValidTile = true;
                    return;
                }
            }

            // Mapped URIs get no URL, so isFilePath stays false for them.
            if (!webApp.isMappedUri(mPath))
            {
                URL resolved;
                String localPath = mPath;

                if (localPath.startsWith("/"))
                    localPath = localPath.substring(1);

                // Context-relative paths resolve against the web app, using the base URL when
                // given; others resolve within the module, without the leading slash.
                if (mIsContextRelative)
                {
                    if (mBaseUrl != null)
                        resolved = webApp.resolveUri(mBaseUrl, mPath);
                    else
                        resolved = webApp.resolveUri(mPath);
                }
                else
                {
                    resolved = mPlugin.resolveUri(mModuleName, localPath);
                }

                // does the file exist?
                boolean pathExists = false;
                if (resolved != null)
                {
                    File resolvedFile = UrlUtil.getUrlFile(resolved);
                    pathExists = resolvedFile != null && resolvedFile.exists();
                }

                // A path that is missing on disk and has neither a querystring nor a page
                // extension is taken as a tile with no definition.
                if (!pathExists && mCouldBeTile && !couldBePagePath(mPath))
                {
                    // if it doesn't exist on the file system and doesn't look
                    // like a page path, it was probably meant to be a tile
                    // that has no definition.
                    mIsTile = true;
                    mIsValidTile = false;
                }
                else
                {
                    // This branch also runs for a missing file, so mUrl can point to a file that
                    // does not exist, or stay null when resolution fails.
                    mUrl = resolved;
                }

            } // is mapped?
        } // isAction
        else if (mIsContextRelative && mPlugin.hasMultipleModules())
        {
            // if it's context relative, check if a module is specified
            ActionModulePair actionMod = getModuleFromActionPath(mPlugin, mPath);
            mModuleName = actionMod.mModule;
            mActionPath = getActionName(actionMod.mActionPath, mPlugin, false);
        }
    }


    /**
     * Check if it could be a page path. It may have a querystring or its
     * extension is a valid web page extension.
     * The action detection is already done before this step.
     */
    private boolean couldBePagePath(String path)
    {
        // A querystring makes it a page path even without an extension.
        if (path.indexOf('?') >= 0)
            return true; // has querystring

        String ext = FileUtil.getFileExtension(path);
        if (ext == null)
            return false;

        return DocumentMetaData.isWebPageFileExtension(ext,
                mDocument.getWebApp().getMetaData().getAppType());
    }


    /**
     * @return true if the module in the action exists
     */
    private static boolean hasModule(StrutsPlugin plugin, String module)
    {
        // is there a module with this name?
        Set moduleNames = plugin.getModuleNames();
        return (moduleNames != null && moduleNames.contains(module));
    }


    public String getPath()
    {
        return mPath;
    }

    public boolean isAction()
    {
        return mActionPath != null;
    }

    /**
     * @return the action, or null if this is not an action uri
     */
    public String getAction()
    {
        return mActionPath;
    }


    /**
     * Could possibly be a tile.
     */
    public boolean couldBeTile()
    {
        return mCouldBeTile;
    }


    public boolean isTile()
    {
        return mIsTile;
    }


    public boolean isValidTile()
    {
        return mIsValidTile;
    }


    public boolean isFilePath()
    {
        return mUrl != null;
    }


    public File getFile()
    {
        return mUrl != null ? UrlUtil.getUrlFile(mUrl) : null;
    }


    public URL getFileUrl()
    {
        return mUrl;
    }


    public String getModule()
    {
        return mModuleName;
    }


    public boolean isRelevant()
    {
        return isFilePath() || isAction() || isTile();
    }


    public static String getActionName(String path, StrutsPlugin plugin,
            boolean isHtmlUri)
    {
        // cut off the querystring... we're only interested in the part before
        // the querystring
        int qmarkIndex = path.indexOf('?');
        // Only a '?' after the first character is cut; a path starting with '?' is kept whole.
        if (qmarkIndex > 0)
            path = path.substring(0, qmarkIndex);

        // we need to convert this to an action name
        ActionMappingStyle style = plugin.getActionMappingStyle();

        // With no mapping style, only paths ending in ".do" count as actions.
        if (style == null && !path.endsWith(".do"))
            return null; // it's not an action

        if (!path.startsWith("/"))
            path = "/" + path;

        if (style != null)
        {
            if (!style.fragmentMatchesStyle(path))
                return null;
        }

        String actionName;
        if (style == null) // .do
        {
            // "/cart.do" becomes "/cart".
            actionName = FileUtil.removeFileExtension(path);
            if (!actionName.startsWith("/"))
                actionName = "/" + actionName;
        }
        else
        {
            actionName = style.getActionPath(path);
        }

        // if it's html link and it starts with the context root, remove
        // it from the action path
        if (isHtmlUri)
            actionName = removeContextRoot(actionName, plugin);
        return actionName;
    }


    /**
     * @return the path without the context root it starts with, if any
     */
    public static String removeContextRoot(String path, StrutsPlugin plugin)
    {
        String contextRoot = plugin.getWebApp().getProject()
                .getContextRoot();
        if (contextRoot != null && contextRoot.length() > 0)
        {
            contextRoot = "/" + contextRoot + "/";
            if (path.startsWith(contextRoot))
            {
                // Cutting at length minus one keeps the leading slash: with context root
                // "shop" the prefix is "/shop/", and "/shop/cart" becomes "/cart".
                path = path.substring(contextRoot.length() - 1);
            }
        }
        return path;
    }


    public static ActionModulePair getModuleFromActionPath(StrutsPlugin plugin,
            String action)
    {
        // Returns null only for null or empty input.
        if (action == null || action.length() == 0)
            return null;

        // first cut the query string
        int qIndex = action.indexOf('?');
        if (qIndex > 0)
            action = action.substring(0, qIndex);

        if (!action.startsWith("/"))
            action = "/" + action;

        // the first path segment may name a module
        int endpath = action.indexOf('/', 1);
        // Needs a second slash; "/edit.do" has no module segment.
        if (endpath > 0)
        {
            String module = action.substring(1, endpath);
            if (hasModule(plugin, module))
            {
                action = action.substring(endpath);
                return new ActionModulePair(module, action);
            }
            else
            {
                return new ActionModulePair("", action);
            }
        }
        else
        {
            return new ActionModulePair("", action);
        }
    }

    public static class ActionModulePair
    {
        private String mModule;
        private String mActionPath;


        public ActionModulePair(String module, String actionPath)
        {
            mModule = module;
            mActionPath = actionPath;
        }


        public String getActionPath()
        {
            return mActionPath;
        }


        public String getModule()
        {
            return mModule;
        }

    }
}
