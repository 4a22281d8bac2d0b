/*
 * Labels Struts logic present tags from the first selector that has text, with no comparison part.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mleditor.BlockView;

/**
 * View for the Struts Logic present tags.
 */
public class LogicPresentView extends LogicView
{

	///////////////////////////////////////////////////////////////////////////////
	// protected methods


	protected String[] getAttributes()
	{
		return ATTRIBUTES;
	}
	
	
	protected String getComparator()
	{
		return null;
	}
	
	

	///////////////////////////////////////////////////////////////////////////////
	// public methods


	public LogicPresentView(DocumentElement elem, BlockView parentView)
	{
		super(elem, parentView);
	}


	/**
	 * Unlike the comparison view, user and role are also checked, last in priority after
	 * name/property, cookie, header and parameter.
	 */
	private static final String[] ATTRIBUTES =
	{
		NAME,
		COOKIE,
		HEADER,
		PARAMETER,
		USER,
		ROLE
	};
	
}
