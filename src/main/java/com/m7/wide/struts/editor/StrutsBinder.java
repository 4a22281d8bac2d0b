package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentBinder;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.tags.StrutsTagCreator;
import com.m7.wide.webapp.ValueReference;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts binder.
 * </p>
 * <br>
 */
public class StrutsBinder implements DocumentBinder
{

	///////////////////////////////////////////////////////////////////////////////
	// interface DocumentBinder


	public String getPluginType()
	{
		return "com.m7.webapp.plugin.struts";
	}



	/* Bindable tags are bean:message
	 * @see com.m7.wide.mldoc.DocumentBinder#canBindToRsrc(com.m7.wide.mldoc.DocumentElement)
	 */
	public boolean canBindToRsrc(DocumentElement elem)
	{
		// A prefixed element never binds.
		if (elem.getTagPrefix() != null)
			return false;
			
		// Binding requires the document to find the message tag in either the Struts bean taglib
		// or the bean-el taglib.
		return StrutsTagCreator.findTag(elem.getDocument(), "message",
		     "http://jakarta.apache.org/struts/tags-bean", "http://jakarta.apache.org/struts/tags-bean-el") != null;
	}



	public DocumentElement createResourceElem(
		String  baseName,
		String  key,
		Document document,
		DocumentElement elem  // if null create elem from scratch
		)
	{
		// An existing element that cannot bind yields null. A null element skips the check, and a
		// new bean:message tag is created.
		if ( elem != null && !canBindToRsrc(elem)) // sanity check - should always be true
			return null;
		return StrutsTagCreator.createBeanTag(document, "message");
	}



	public boolean canBindToValRef(
		  DocumentElement elem,
		  ValueReference  valRef
		)
	{
		// Binding to value references is not supported by this binder.
		return false;
	}
	
	

	public DocumentElement createValRefElem(
		ValueReference valRef,
		Document       document,
		DocumentElement elem // if null create elem from scratch
		)
	{
		return null;	
	}


}
