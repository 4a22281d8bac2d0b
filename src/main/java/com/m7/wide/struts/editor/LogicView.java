/*
 * Builds labels for Struts logic tags. getLabelText adds to the inherited label a parenthesized
 * part made from the first selector attribute with text. When the subclass has a comparator, that
 * part also gets the comparator and the value attribute's text. Subclasses choose the selectors
 * and their order through getAttributes, and the operator through getComparator.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttrValueUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mleditor.BlockView;
import com.m7.wide.mleditor.LabelBlockView;

/**
 * LogicView is the base class for Struts Logic binding views.
 */
public abstract class LogicView extends LabelBlockView
{

	///////////////////////////////////////////////////////////////////////////////
	// protected methods


	protected abstract String[] getAttributes();
	protected abstract String   getComparator();
	

	///////////////////////////////////////////////////////////////////////////////
	// public methods


	public LogicView(DocumentElement elem, BlockView parentView)
	{
		super(elem, parentView);
	}


	public String getLabelText()
	{
		StringBuffer buf = new StringBuffer( super.getLabelText() );
		buf.append(" (");
		
		String[] attrs = getAttributes();
		int      n     = attrs.length;
		for (int i=0; i<n; ++i)
		{
			if ( attrs[i].equals(NAME) )
			{
				// name is resolved together with property; if neither has text, the loop goes on
				// to the next selector.
				if ( addNameProperty(buf) )		// special handling for name and property
					break;
			}
			else
			{
				// For the other selectors, the first whose text is non-null ends the loop, and
				// later selectors are ignored.
				String attrVal = AttrValueUtil.getAttrValueText(getElement().getAttributeValue( attrs[i] ), getElement());
				if (attrVal != null)
				{
					buf.append(attrVal);
					break;
				}
			}
		}
		
		// append matching condition
		
		if (getComparator() != null)
		{
			// Example: an equal tag whose name, property and value texts are user, age and 30
			// gives the inherited label followed by " (user.age == 30)".
			buf.append(" ");
			buf.append( getComparator() );
			buf.append(" ");
			
			String attrVal = AttrValueUtil.getAttrValueText(getElement().getAttributeValue( VALUE ), getElement());	
			buf.append(attrVal);
		}
		
		// terminate
		
		buf.append(')');
		
		return buf.toString();
	}


	/**
	 * Prefers name.property, then name alone, then property alone; it returns false, appending
	 * nothing, only when neither has text.
	 */
	private boolean addNameProperty(StringBuffer buf)
	{
		String nameVal     = AttrValueUtil.getAttrValueText(getElement().getAttributeValue( NAME ), getElement());
		String propertyVal = AttrValueUtil.getAttrValueText(getElement().getAttributeValue( PROPERTY ), getElement());
		
		if (nameVal != null && propertyVal != null)
		{
			buf.append( nameVal );
			buf.append( '.' );
			buf.append(propertyVal);
			return true;
		}
		if (nameVal != null)
		{
			buf.append( nameVal );
			return true;
		}
		if (propertyVal != null)
		{
			buf.append(propertyVal);
			return true;
		}
		return false;
	}

	
	protected static final String NAME      = "name";
	protected static final String PROPERTY  = "property";
	protected static final String COOKIE    = "cookie";
	protected static final String HEADER    = "header";
	protected static final String PARAMETER = "parameter";
	protected static final String ROLE      = "role";
	protected static final String USER      = "user";
	protected static final String VALUE     = "value";


}
