/*
 * Edits an attribute naming a Struts action mapping, using the action map of the configuration
 * found for the element and the module given through setModule. getActionName turns the attribute
 * text into the path that navigation looks up and the chooser preselects. The chooser can also
 * insert a new action element into that configuration and then select it.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.jstudio.util.MapKeyList;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsConfigTagInserter;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ActionMappingAttrEditor extends DefaultAttrEditor
{
	/**
	 * Name of module that this action mapping attribute refers to.
	 */
	private String mModuleName;
	
	public ActionMappingAttrEditor( DocumentElement elem, TagAttribute ta )
	{
		super( elem, ta );
	}
	
	/**
	 * Every lookup passes mModuleName along, so this must be called before them if they should
	 * target a particular module.
	 */
	public void setModule( String moduleName )
	{
		mModuleName = moduleName;
	}

	/**
	 * Returns null only when the value has no fixed string. Resolution through the Struts plugin
	 * is tried first. Failing that, anything from a '?' past the first character is cut and a
	 * leading slash added, so "editUser?id=3" becomes "/editUser". A string starting with '?'
	 * keeps its query, and an empty string comes back unchanged.
	 */
	private String getActionName()
	{
		DocumentElement elem = getElement();
		String fullName = ElementUtil.getFixedAttrValue( elem, getValue() );
		
		if ( fullName == null )
			return null;
		
		StrutsPlugin plugin = (StrutsPlugin)elem.getDocument().getWebApp().getPlugin( "com.m7.webapp.plugin.struts" );
		String shortName = StrutsPath.getActionName( fullName, plugin, false );
		
		if ( shortName != null )
			return shortName;
		
		// not resolved as an action path, so strip query args

		int pos = fullName.indexOf( '?' );
		String action = (pos > 0) 
							? fullName.substring( 0, pos ) 
							: fullName;

		if ( action.length() > 0 && action.charAt( 0 ) != '/' )
		{
			action = "/" + action;
		}
		
		return action;
	}
	
	private Map getActionMap()
	{
		CompoundStrutsConfigDoc cd = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc( getElement(), mModuleName );
		return cd.getActionMap();
	}

	public boolean hasCustomEditor()
	{
		return true;
	}
	
	public AttributeValue customEdit()
	{
		String title = StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
																	"choose.title",
																	getAttribute().getDisplayName() );

		// The list is held in a variable because the new-mapping action refills it from the
		// updated action map.
		MapKeyList list = new MapKeyList( getActionMap() );
		ListDialog dlg = new ListDialog( list, title );

		String curAction = getActionName();
		if ( curAction != null )
		{
			dlg.setSelected( curAction );
		}

		dlg.addActions( new Action[] { new NewActionMappingAction( list ) } );
			
		dlg.setVisible( true );

		// A cancelled dialog or an empty selection returns null, leaving the attribute as it was.
		if ( !dlg.isCancelled() )
		{
			String actionPath = (String)dlg.getSelected();
			if ( actionPath != null )
			{
				return new AttributeValue( actionPath );
			}
		}
			
		return null;
	}

	public Collection getEnumeration()
	{
		return super.getEnumeration();
	}
	
	public Collection getCodeAssistEnum()
	{
		return getActionMap().keySet();
	}
	
	public boolean isNavigable()
	{
		return true;
	}
	
	public void navigateAttr()
	{
		String actionName = getActionName();
		
		if ( actionName == null )
		{
			super.navigateAttr();
			return;
		}
		
		CompoundStrutsConfigDoc cd = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc( getElement(), mModuleName );
		// Resolved through getMatchingActionElem rather than the action map's keys; a path with no
		// matching action shows an error naming it.
		DocumentElement action = cd.getMatchingActionElem( actionName );
		
		if ( action == null )
		{
			MessageDialog.showError( 
				StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
															 "unknownActionPath",
															 actionName ) );
			return;
		}
		
		(new ElemMarker( action )).open();
	}

	/**
	 * Dialog button that inserts a new action element under the actions parent path of the
	 * configuration the list was built from.
	 */
	private class NewActionMappingAction extends AbstractAction
	{
		private MapKeyList mList;
		
		public NewActionMappingAction( MapKeyList list )
		{
			super( StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), "actionAttr.new" ) );
			mList = list;
		}
		
		public void actionPerformed( ActionEvent e )
		{
			CompoundStrutsConfigDoc cd = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc( getElement(), mModuleName );
			StrutsConfigTagInserter inserter = new StrutsConfigTagInserter( ActionMappingAttrEditor.this.getElement().getDocument().getWebApp(), cd );
			
			ActionElem actionTag = (ActionElem)inserter.insert( "action", StrutsConfigDoc.getActionsParentPath() );
			
			if ( actionTag != null )
			{
				// Refills the list from a fresh action map, since the map it held predates the
				// insert, then selects the new path. Nothing changes when the insert returns null.
				mList.setMap( getActionMap() );
				mList.setSelectedValue( actionTag.getPath(), true );
			}
		}
	}
}
