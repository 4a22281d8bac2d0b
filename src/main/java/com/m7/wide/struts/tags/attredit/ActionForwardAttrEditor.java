/*
 * Edits a Struts page attribute that names a global forward, taking every choice from the global
 * forward map of the Struts configuration the element refers to. The picker dialog, code assist
 * and navigation all read that same map, so a name offered by one is the name the others find.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.AttrEditorUiUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActionForwardAttrEditor extends DefaultAttrEditor
{
	public ActionForwardAttrEditor( DocumentElement elem, TagAttribute ta )
	{
		super( elem, ta );
	}

	public boolean hasCustomEditor()
	{
		return true;
	}
	
	public AttributeValue customEdit()
	{
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc( getElement() );
		
		String title = StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
																	"choose.title",
																	getAttribute().getDisplayName() );
		return AttrEditorUiUtil.selectMapKey( this, sf.getGlobalForwardMap(), title );
	}

	public Collection getEnumeration()
	{
		return super.getEnumeration();
	}
	
	/**
	 * Copies the global forward names into a new list rather than returning the map's live key
	 * set.
	 */
	public Collection getCodeAssistEnum()
	{
		List result = new ArrayList();
		
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc( getElement() );
		result.addAll( sf.getGlobalForwardMap().keySet() );
		
		return result;
	}
	
	public boolean isNavigable()
	{
		return true;
	}
	
	/**
	 * Opens the forward definition named by the attribute. When getFixedAttrValue yields null, the
	 * inherited navigation runs instead, and a name absent from the map shows an error naming both
	 * the forward and the referenced module.
	 */
	public void navigateAttr()
	{
		DocumentElement elem = getElement();
		String fwdName = ElementUtil.getFixedAttrValue( elem, getValue() );
		
		if ( fwdName == null )
		{
			super.navigateAttr();
			return;
		}
		
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getReferencedCompoundStrutsConfigDoc( getElement() );
		DocumentElement fwd = (DocumentElement)sf.getGlobalForwardMap().get(  fwdName );
		
		if ( fwd == null )
		{
			MessageDialog.showError( 
				StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
															 "unknownForwardPath",
															 fwdName, StrutsAttrUtil.getReferencedModuleName( elem ) ) );
			return;
		}
		
		(new ElemMarker( fwd )).open();
	}

}
