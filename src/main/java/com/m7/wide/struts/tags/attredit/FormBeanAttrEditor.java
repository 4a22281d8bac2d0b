/*
 * Edits an attribute naming a Struts form bean, offering and resolving names from the form bean
 * map of the compound configuration for the element's own document. The chooser dialog, code
 * assist and navigation all read that one map, so they agree on which names exist.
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

import java.util.Collection;

public class FormBeanAttrEditor extends DefaultAttrEditor
{
	public FormBeanAttrEditor( DocumentElement elem, TagAttribute ta )
	{
		super( elem, ta );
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
		
		// Unlike the forward editor, the configuration comes from the element's own document, not
		// from a referenced module.
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );
		return AttrEditorUiUtil.selectMapKey( this, sf.getFormBeanMap(), title );
	}

	public Collection getEnumeration()
	{
		return super.getEnumeration();
	}
	
	public Collection getCodeAssistEnum()
	{
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );
		// Returns the map's key set directly rather than a copy.
		return sf.getFormBeanMap().keySet();
	}
	
	public boolean isNavigable()
	{
		return true;
	}
	
	/**
	 * Opens the form bean definition. A value with no fixed string falls back to the inherited
	 * navigation, and an unknown name shows an error naming it instead of opening anything.
	 */
	public void navigateAttr()
	{
		DocumentElement elem = getElement();
		String formBeanName = ElementUtil.getFixedAttrValue( elem, getValue() );
		
		if ( formBeanName == null )
		{
			super.navigateAttr();
			return;
		}
		
		CompoundStrutsConfigDoc sf = StrutsAttrUtil.getCompoundStrutsConfigDoc( getElement().getDocument() );
		DocumentElement formBean = (DocumentElement)sf.getFormBeanMap().get(  formBeanName );
		
		if ( formBean == null )
		{
			MessageDialog.showError( 
				StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), 
															 ResourceKeys.UNKNOWN_FORM_BEAN,
															 formBeanName ) );
			return;
		}
		
		(new ElemMarker( formBean )).open();
	}
}
