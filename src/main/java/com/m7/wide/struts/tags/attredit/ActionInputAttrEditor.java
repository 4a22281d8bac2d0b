/*
 * Edits the input attribute of a Struts action element, which takes one of two forms depending on
 * the configuration's controller inputForward setting. When that setting is on, the value is a
 * forward name chosen from the global forwards merged with the action's own local forwards.
 * Otherwise, editing, code assist and navigation are all handed to a StrutsPathAttrEditor built on
 * the same element and attribute. Each public method checks the setting anew, so a configuration
 * change takes effect on the next call.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.AttrEditorUiUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActionInputAttrEditor extends DefaultAttrEditor
{
	public ActionInputAttrEditor( DocumentElement elem, TagAttribute ta )
	{
		super( elem, ta );
	}
	
	/**
	 * Builds a new map so that adding local forwards leaves the configuration's global map
	 * unchanged. Local forwards are added last and so replace a global forward of the same name: a
	 * local "success" hides the global "success". Local forwards without a name are skipped.
	 */
	private Map getInputForwardMap()
	{
		ActionElem elem = (ActionElem)getElement();
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );

		// If the element is not adopted, use the action element
		// currently found at its offset in the document.

		if ( !elem.isAdopted() )
		{
			// An element that is no longer adopted is swapped for the element now at its model
			// offset, kept only if that is an ActionElem, so the local forwards read are the
			// current ones.
			DocumentElement newElem = DocumentUtil.offsetToTag( elem.getDocument(), elem.getModelOffset() );
			
			if ( newElem instanceof ActionElem )
				elem = (ActionElem)newElem;
		}

		//
		// create global input forward map
		//

		Map map = new HashMap( sf.getGlobalForwardMap() );
		
		//
		// add local forwards
		//

		List fwds = elem.getLocalForwards();
		Iterator i = fwds.iterator();
		while ( i.hasNext() )
		{
			ForwardElem fe = (ForwardElem)i.next();
			
			String name = fe.getForwardName();
			if ( name != null )
			{
				map.put( name, fe );
			}
		}

		return map;
	}

	public boolean hasCustomEditor()
	{
		return true;
	}

	public AttributeValue customEdit()
	{
		ActionElem elem = (ActionElem)getElement();
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );
		
		if ( sf.isControllerInputForward() )
		{
			String title = StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
																		"choose.actionInputForward" );
	
			return AttrEditorUiUtil.selectMapKey( this, getInputForwardMap(), title );
		}
		else
		{
			// The delegate gets this editor's current value so its dialog opens on the existing
			// path.
			StrutsPathAttrEditor ed = new StrutsPathAttrEditor( elem, getAttribute() );
			ed.setValue( getValue() );

			return ed.customEdit();
		}
	}
	
	public Collection getCodeAssistEnum()
	{
		ActionElem elem = (ActionElem)getElement();
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );

		if ( sf.isControllerInputForward() )
		{
			return getInputForwardMap().keySet();
		}
		else
		{
			StrutsPathAttrEditor ed = new StrutsPathAttrEditor( elem, getAttribute() );
			return ed.getCodeAssistEnum();
		}
	}
	
	public boolean isNavigable()
	{
		return true;
	}
	
	public void navigateAttr()
	{
		DocumentElement elem = getElement();
		String inputName = ElementUtil.getFixedAttrValue( elem, getValue() );
		
		if ( inputName == null )
		{
			super.navigateAttr();
			return;
		}

		ActionElem actElem = (ActionElem)getElement();
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );

		if ( sf.isControllerInputForward() )
		{
			DocumentElement fwd = (DocumentElement)getInputForwardMap().get( inputName );
		
			if ( fwd == null )
			{
				MessageDialog.showError( 
					StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
																 "invalidActionInputForward",
																 inputName ) );
				return;
			}
			
			(new ElemMarker( fwd )).open();
		}
		else
		{
			// In path mode the delegate is given the resolved fixed string, not the raw attribute
			// value.
			StrutsPathAttrEditor ed = new StrutsPathAttrEditor( actElem, getAttribute() );
			ed.setValue( new AttributeValue( inputName ) );
		
			ed.navigateAttr();
		}
	}
}
