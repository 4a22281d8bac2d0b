/*
 * Labels Struts logic comparison tags. LogicView builds the label from the first of name/property,
 * cookie, header or parameter that has text. This class supplies the operator that LogicView
 * places before the value attribute.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mleditor.BlockView;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

/**
 * View for the Struts Logic comparison tags.
 */
public class LogicComparisonView extends LogicView
{

	///////////////////////////////////////////////////////////////////////////////
	// protected methods


	protected String[] getAttributes()
	{
		return ATTRIBUTES;
	}
	
	
	protected String getComparator()
	{
		String tagName = getElement().getTagDefinition().getName();
		
		// The tag name is compared ignoring case, so greaterEqual gives ">=" and notEqual gives
		// "!=". match and notMatch use localized text from the base resource bundle instead of a
		// symbol.
		if ( EQUAL.equalsIgnoreCase(tagName) )
			return "==";
		if ( NOT_EQUAL.equalsIgnoreCase(tagName) )
			return "!=";
		if ( GREATER_EQUAL.equalsIgnoreCase(tagName) ) 
			return ">=";
		if ( GREATER_THAN.equalsIgnoreCase(tagName) ) 
			return ">";
		if ( LESS_EQUAL.equalsIgnoreCase(tagName) )
			return "<=";
		if ( LESS_THAN.equalsIgnoreCase(tagName) )
			return "<";
		if ( MATCH.equalsIgnoreCase(tagName) )
			return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),"match");
		if ( NOT_MATCH.equalsIgnoreCase(tagName) )
			return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),"notMatch");
			
		// Any other tag name gives null, and LogicView then leaves out the operator and value part
		// of the label.
		return null;
	}
	


	///////////////////////////////////////////////////////////////////////////////
	// public methods


	public LogicComparisonView(DocumentElement elem, BlockView parentView)
	{
		super(elem, parentView);
	}



	/**
	 * The order sets priority, since LogicView stops at the first entry that yields text.
	 */
	private static final String[] ATTRIBUTES =
	{
		NAME,
		COOKIE,
		HEADER,
		PARAMETER
	};
	
	private static final String EQUAL            = "equal";
	private static final String NOT_EQUAL        = "notEqual";
	private static final String GREATER_EQUAL    = "greaterEqual";
	private static final String GREATER_THAN     = "greaterThan";
	private static final String LESS_EQUAL       = "lessEqual";
	private static final String LESS_THAN        = "lessThan";
	private static final String MATCH            = "match";
	private static final String NOT_MATCH        = "notMatch";

}
