/*
 * Labels Struts logic empty tags from name and property alone, with no comparison part because
 * getComparator returns null.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mleditor.BlockView;

/**
 * View for the Struts Logic empty tags.
 */
public class LogicEmptyView extends LogicView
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


	public LogicEmptyView(DocumentElement elem, BlockView parentView)
	{
		super(elem, parentView);
	}


	/**
	 * With only name listed, the parentheses hold name.property, name, property, or nothing at
	 * all.
	 */
	private static final String[] ATTRIBUTES =
	{
		NAME
	};
	
}
