/*
 * Builds a radio group of alternative editors for one Struts path value: a page editor, an
 * optional action editor, a tile editor and an optional string editor, each working on its own
 * renamed copy of the given tag attribute. setPath clears every editor, takes the given path type
 * or computes one from the string through StrutsPath, fills only the matching editor and selects
 * it. getPath reads back from whichever editor is selected and turns an action name into a URL
 * fragment through the Struts plugin's action mapping style. The action and string editors stay
 * null when not allowed, and computePathType returns those types only when the matching editor
 * exists.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.ActionMappingStyle;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileAttrEditor;
import com.m7.wide.tagedit.AttrEditor;

/**
* A attribute editor panel for Struts paths, that handles Struts page,
* tile, action or string paths.
*/
public class StrutsPathPanel extends AttrEditorGroupPanel
{
    /**
     * Source of the document and of the referenced module name used when paths are parsed and
     * converted.
     */
    private DocumentElement   mElement;
    private TagAttribute      mTagAttr;

    /**
     * The page and tile editors are always created; the action and string editors only when the
     * constructor flags allow them.
     */
    private StrutsUriAttrEditor     mPageEditor;
    private ActionMappingAttrEditor mActionEditor;
    private TileAttrEditor          mTileEditor;
    private DefaultAttrEditor       mStringEditor;

    /**
     * Passed to every StrutsPath built by createPath, so page paths are classified with the same
     * context rule as the page editor.
     */
    private boolean              mContextRelative;

    /**
     * Fixed attribute names given to each editor's cloned attribute, so the four editors never
     * share the caller's attribute object or name.
     */
    public static final String PAGE_ATTR   = "page-path";
    public static final String ACTION_ATTR = "action-path";
    public static final String TILE_ATTR   = "tile-path";
    public static final String STR_ATTR    = "string-path";

    /**
     * UNKNOWN_PATH_TYPE is only an input to setPath, meaning the type should be computed;
     * getPathType never returns it.
     */
    public static final int UNKNOWN_PATH_TYPE = 0;
    public static final int PAGE_PATH_TYPE    = 1;
    public static final int ACTION_PATH_TYPE  = 2;
    public static final int TILE_PATH_TYPE    = 3;
    public static final int STRING_PATH_TYPE  = 4;

    /**
    * Create a path panel.
    * @param elem           The doc element being edited.
    * @param ta             The behavior of this path editor depends on
    *                       this TagAttribute. It may be any of the
    *                       paths attrs, or some unrelated attr.
    * @param title          Title for this path panel.
    * @param allowActions   Allow specifying an action path.
    * @param allowStrings   Allow specifying a path as a string.
    * @param contextRelative Whether page paths are context relative.
    */
    public StrutsPathPanel (DocumentElement elem,
                            TagAttribute    ta,
                            String          title,
                            boolean         isModalEditing,
                            boolean         isFormEditing,
                            boolean         allowCreatePage,
                            boolean         allowActions,
                            boolean         allowStrings,
                            boolean         contextRelative)
    {
        super (title, null, false, true, isFormEditing, isModalEditing);

        mElement  = elem;
        mTagAttr  = ta;
        mContextRelative = contextRelative;

        TagAttribute pathAttr;

        // Clone before renaming so that setting the name to PAGE_ATTR does not change the
        // attribute passed in by the caller.
        pathAttr = (TagAttribute)ta.clone();
        pathAttr.setName (PAGE_ATTR);
        mPageEditor = new StrutsUriAttrEditor (elem, pathAttr);
        mPageEditor.setModalEditing(isModalEditing);
        mPageEditor.setFormEditing(isFormEditing);
        mPageEditor.setAllowCreatePage(allowCreatePage);
        mPageEditor.setContextRelative(contextRelative);
        addAttrEditor (mPageEditor,
                       StrutsResourceUtil.getInstance().getMessage(
                           ResourceKeys.baseName(), "pathDialog.page"));


        // Without this flag mActionEditor stays null, which setPath, getPath and computePathType
        // all take into account.
        if (allowActions)
        {
            pathAttr = (TagAttribute)mTagAttr.clone();
            pathAttr.setName (ACTION_ATTR);
            mActionEditor = new ActionMappingAttrEditor (elem, pathAttr);
            mActionEditor.setModalEditing(isModalEditing);
            mActionEditor.setFormEditing(isFormEditing);
            addAttrEditor (mActionEditor,
                           StrutsResourceUtil.getInstance().getMessage(
                               ResourceKeys.baseName(), "pathDialog.action"));
        }

        pathAttr  = (TagAttribute)mTagAttr.clone();
        pathAttr.setName (TILE_ATTR);
        mTileEditor = new TileAttrEditor (elem, pathAttr);
        mTileEditor.setModalEditing(isModalEditing);
        mTileEditor.setFormEditing(isFormEditing);
        addAttrEditor (mTileEditor,
                       StrutsResourceUtil.getInstance().getMessage(
                           ResourceKeys.baseName(), "pathDialog.tile"));


        // Without this flag mStringEditor stays null; computePathType then falls back to page or
        // tile instead of string.
        if (allowStrings)
        {
            pathAttr = (TagAttribute)mTagAttr.clone();
            pathAttr.setName (STR_ATTR);
            mStringEditor = new DefaultAttrEditor (elem, pathAttr);
            mStringEditor.setModalEditing(isModalEditing);
            mStringEditor.setFormEditing(isFormEditing);
            addAttrEditor (mStringEditor,
                           StrutsResourceUtil.getInstance().getMessage(
                               ResourceKeys.baseName(), "pathDialog.string"));
        }

        // A null path is classified as a page path, so a new panel starts with the page editor
        // selected and empty.
        setPath (null);
    }

    /**
    * Set the path.
    * @param pathType The type of path, or UNKNOWN_PATH_TYPE to automatically
    *                 determine the path type.
    */
    public void setPath (String pathStr, int pathType)
    {
        // Clear old values.

        mPageEditor.setValue (null);
        // Clearing every editor first ensures that only the editor chosen below holds a value
        // after the call.
        if (mActionEditor != null)
            mActionEditor.setValue (null);
        mTileEditor.setValue (null);
        if (mStringEditor != null)
            mStringEditor.setValue (null);

        // Initialize new values.

        if (pathType == UNKNOWN_PATH_TYPE)
            pathType = computePathType (pathStr);

        AttrEditor selectedEditor;
        // The raw string is used as the value for every type except action, which may replace it
        // with the bare action name.
        String     attrValue = pathStr;

        if (pathType == PAGE_PATH_TYPE)
        {
            selectedEditor = mPageEditor;
        }
        else if (pathType == ACTION_PATH_TYPE)
        {
            // Use the action name only, without '.do' or other endings.

            StrutsPath path = createPath (pathStr);

            attrValue = path.getAction();

            // When StrutsPath finds no action name in the string, the string is kept as typed
            // rather than leaving the editor empty.
            if (attrValue == null)
                attrValue = pathStr;

            selectedEditor = mActionEditor;
        }
        else if (pathType == TILE_PATH_TYPE)
        {
            selectedEditor = mTileEditor;
        }
        else
        {
            assert (pathType == STRING_PATH_TYPE);
            selectedEditor = mStringEditor;
        }

        // A null path leaves the chosen editor empty while still selecting it.
        selectedEditor.setValue (
            attrValue == null ? null : new AttributeValue (attrValue));

        selectRadioEditor (selectedEditor);
    }

    /**
    * Convenience method.
    * Automatically determines path type.
    */
    public void setPath (String pathStr) {
        setPath (pathStr, UNKNOWN_PATH_TYPE);
    }

    public String getPath()
    {
        // Returns null when no editor is selected or the selected editor holds no value.
        AttrEditor editor = getSelectedRadioEditor();
        if (editor == null)
            return null;

        AttributeValue av = editor.getValue();
        if (av == null)
            return null;

        String pathStr = av.getString();

        // Only the action editor's value is converted; page, tile and string values are returned
        // exactly as entered.
        if (editor == mActionEditor)
        {
            // Convert to path for internal use, including module info.

            Document document = mElement.getDocument();
            StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().
                                                    getPlugin ("com.m7.webapp.plugin.struts");

            ActionMappingStyle actionMappingStyle = plugin.getActionMappingStyle();

            // With no mapping style configured, the bare action name from the editor is returned
            // unchanged.
            if (actionMappingStyle != null)
                pathStr = actionMappingStyle.getUrlFragment (pathStr);
        }

        return pathStr;
    }

    /**
    * Get the current path type for the selected path.
    * If no path is currently selected, PAGE_PATH_TYPE is returned.
    */
    public int getPathType()
    {
        AttrEditor editor = getSelectedRadioEditor();

        assert (editor != null);

        if (editor == null || editor == mPageEditor)
            return PAGE_PATH_TYPE;

        if (editor == mActionEditor)
            return ACTION_PATH_TYPE;

        if (editor == mTileEditor)
            return TILE_PATH_TYPE;

        assert (editor == mStringEditor);

        return STRING_PATH_TYPE;
    }

    private int computePathType (String pathStr)
    {
        // Null and empty strings count as page paths, matching the empty page editor that a new
        // panel shows.
        if (pathStr == null || pathStr.length() == 0)
            return PAGE_PATH_TYPE;

        StrutsPath path = createPath (pathStr);

        // The order of checks decides ties: action first (only when an action editor exists), then
        // tile, then file path, then the string fallback.
        if (mActionEditor != null && path.isAction())
            return ACTION_PATH_TYPE;

        if (path.isTile())
        {
            // A string that looks like a tile but is not a valid one goes to the string editor
            // when there is one; otherwise it still goes to the tile editor.
            if (!path.isValidTile() && mStringEditor != null)
                return STRING_PATH_TYPE;
            else
                return TILE_PATH_TYPE;
        }

        if (path.isFilePath())
            return PAGE_PATH_TYPE;

        // For example, an unrecognised string becomes STRING_PATH_TYPE when strings are allowed
        // and PAGE_PATH_TYPE when they are not.
        return mStringEditor == null ? PAGE_PATH_TYPE : STRING_PATH_TYPE;
    }

    private StrutsPath createPath (String pathStr)
    {
        Document document   = mElement.getDocument();
        // The path is parsed against the module the element references, not only the document
        // itself.
        String   moduleName = StrutsAttrUtil.getReferencedModuleName (mElement);

        return new StrutsPath (pathStr, document,
                               moduleName, true, mContextRelative, null);
    }

    /**
     * Forwards the flag to the page editor, whose root URLs and URI resolution depend on it.
     */
    public void setContextRelative(boolean contextRelative) {
        mPageEditor.setContextRelative(contextRelative);
    }

}
