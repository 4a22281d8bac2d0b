/*
 * Edits and navigates a Struts path attribute, which can name an action, a tile or a file. Flags
 * fixed at construction, or set by callers later, control what is offered: actions,
 * context-relative paths, page creation and plain strings. These flags feed the path dialog and
 * code assist. Code assist lists action URL fragments from the referenced module's config,
 * followed by every tiles definition name. Navigation parses the value as a StrutsPath and hands
 * off to the action, tile or URI editor that matches its kind.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.util.OkDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.ActionMappingStyle;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileAttrEditor;
import com.m7.wide.tagedit.AttrEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StrutsPathAttrEditor extends DefaultAttrEditor {
    /**
     * Defaults to false and is passed to the path panel.
     */
    private boolean mAllowCreatePage;

    /**
     * When true, code assist leaves out actions, and the value is passed on to the path panel,
     * StrutsPath and the URI editor.
     */
    private boolean mIsContextRelative;

    /**
     * Set to true in the constructor, while the other flags default to false.
     */
    private boolean mAllowActions;

    /**
     * Defaults to false and is passed to the path panel.
     */
    private boolean mAllowStrings;

    public StrutsPathAttrEditor(DocumentElement elem, TagAttribute ta) {
        super(elem,ta);
        // The path is context-relative when the tag attribute's editor parameter says so or when
        // the element's contextRelative attribute is "true" or "yes".
        mIsContextRelative = ta.getEditorParam() || StrutsAttrUtil.isContextRelative(elem);
        mAllowActions  = true;
    }

    public void setContextRelative (boolean contextRelative) {
        mIsContextRelative = contextRelative;
    }

    public void	setAllowActions (boolean allow) {
        mAllowActions = allow;
    }

    public void	setAllowCreatePage (boolean allow) {
        mAllowCreatePage = allow;
    }
        
    public void setAllowStrings(boolean allow) {
        mAllowStrings = allow;
    }

    /**
     * Protected hook that preloads the panel with the current value. The path is left untouched
     * when there is no value.
     */
    protected void	initPathPanel (StrutsPathPanel pathPanel) {
        AttributeValue	attrVal = getValue();
        
        if (attrVal != null)
            pathPanel.setPath (attrVal.getString());
    }

    public boolean hasCustomEditor() {
        return true;
    }

    /**
     * Opens a dialog around a StrutsPathPanel built from the current flags. Returns null on cancel
     * or when the panel gives no path.
     */
    public AttributeValue customEdit() {
        OkDialog		pathDlg = new OkDialog();
        String    dlgTitle =  StrutsResourceUtil.getInstance().
            getMessage(ResourceKeys.baseName(),
                       "pathDialog.title");
        pathDlg.setTitle(dlgTitle);
   
        String    panelTitle =  StrutsResourceUtil.getInstance().
            getMessage(ResourceKeys.baseName(),
                       "pathDialog.groupTitle");
        StrutsPathPanel	pathPanel = 
            new StrutsPathPanel(getElement(),
                                getAttribute(),
                                panelTitle,
                                true,
                                false,
                                mAllowCreatePage,
                                mAllowActions,
                                mAllowStrings,
                                mIsContextRelative);
        pathPanel.pack (0);
        // Runs after the panel is built and packed, and before the dialog shows it, so the current
        // value appears on open.
        initPathPanel (pathPanel);
        pathDlg.addCenter(pathPanel);
        pathDlg.pack();
        pathDlg.setVisible (true);

        if (pathDlg.isCancelled())
            return null;
        
        String		path = pathPanel.getPath(); 
        return (path != null) ? new AttributeValue (path) : null;
    }

    public Collection   getCodeAssistEnum() {

        List list = new ArrayList();
        Document        document  = getElement().getDocument();
        
        StrutsPlugin    plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
        assert          (plugin != null);

        //== Add any struts actions.
	    
        if (mAllowActions && !mIsContextRelative) {
            ActionMappingStyle  actionMappingStyle = plugin.getActionMappingStyle();
            if (actionMappingStyle != null) {
                CompoundStrutsConfigDoc strutsDoc = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc (getElement());
                if (strutsDoc != null) {
                    Iterator    iter = strutsDoc.getActionMap().keySet().iterator();
                    while (iter.hasNext()) {
                        String  action = (String)iter.next();
                        String  urlFragment = actionMappingStyle.getUrlFragment (action);
                        list.add (urlFragment);
                    }
                }
            }
        }
        //== Add any tiles.
        Collection tilesNames = plugin.getCompoundTilesConfig(document).getDefinitionsMap().keySet();
        list.addAll(tilesNames);
        return list;
    }
    
    public boolean  isNavigable () {
        return true;
    }

    /**
     * Without a fixed value, the default navigation of the superclass runs. Otherwise the path is
     * resolved in the element's referenced module and handed to an editor chosen by its kind. A
     * path that is not an action, a tile or a file path does nothing.
     */
    public void navigateAttr() {
        DocumentElement		element  = getElement();
        String			pathStr = ElementUtil.getFixedAttrValue (element, getValue());
        if (pathStr == null) {
            super.navigateAttr();
            return;
        }

        Document                document  = element.getDocument();
        String                  moduleName = StrutsAttrUtil.getReferencedModuleName (element);
        StrutsPath              path = new StrutsPath (pathStr, document, moduleName, true, mIsContextRelative, null);

        AttrEditor              delegateEditor = null;
        
        //== Delegate navigation to the editor matching the path kind
        if (path.isAction()) {
            
            delegateEditor = new ActionMappingAttrEditor (element, getAttribute());
            ((ActionMappingAttrEditor) delegateEditor).setModule (path.getModule());
	    // The action editor gets only the action part of the path, together with the module the
	    // path resolved to.
	    pathStr = path.getAction();
        }
        
        else if (path.isTile())
            delegateEditor = new TileAttrEditor (element, getAttribute());
        else if (path.isFilePath()) {
            // The URI editor keeps this editor's context-relative setting.
            delegateEditor = new StrutsUriAttrEditor (element, getAttribute());
            ((StrutsUriAttrEditor) delegateEditor).setContextRelative (mIsContextRelative);
        }
        
        if (delegateEditor != null) {
            // The delegate receives the path text, which for actions has been reduced to the
            // action name, and then performs the navigation.
            delegateEditor.setValue (new AttributeValue (pathStr));
            delegateEditor.navigateAttr();
        }
    }
}
