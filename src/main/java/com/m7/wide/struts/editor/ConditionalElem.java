/*
 * Resolves and validates Struts logic condition tags. computeValueRef takes the inherited value
 * reference and, for present and notPresent only, drops it when it cannot be resolved. validate
 * checks that at least one selector attribute holds a non-empty string, adds a WANNABE_ERROR
 * message if none does, and then runs the base validation.
 */
package com.m7.wide.struts.editor;

import com.m7.util.StringUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.ValueReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Struts Logic tags.
 */
public class ConditionalElem extends TagElem
{
	///////////////////////////////////////////////////////////////////////////
	// protected methods


	protected ValueReference computeValueRef()
	{
		ValueReference valRef = super.computeValueRef();
		String          tagName =  getTagDefinition().getName();

		// for <logic:notPresent name="x" property="y">
		// and <logic:present name="x" property="y">
		if ((valRef != null) && 
			 (tagName.equals("notPresent") || tagName.equals("present")) )
		{
			String fieldName = valRef.getFieldName();
			// The reference is dropped when the variable is unknown, or when a non-empty field
			// name was given but its field resolved to null; a null or empty field name keeps the
			// reference.
			if (valRef.isUnknownVar() ||
			    (fieldName != null) && (fieldName.length()!=0) && (valRef.getField() == null) )
			{
				valRef = null;	// no auto-complete and no secondary highlight
			}
		}
		return (valRef);
	}

	///////////////////////////////////////////////////////////////////////////
	// public methods
	
	
	public ConditionalElem(Document doc)
	{
		super(doc);
	}
	
	
	public void validate(List errors)
	{
		// The list holds up to six selectors: name alone for empty and notEmpty, name plus cookie,
		// header and parameter for the other tags, and role and user added for present and
		// notPresent.
		List selectorAttrNames = new ArrayList(6);

		selectorAttrNames.add("name");
		String tagName =  getTagDefinition().getName();
		boolean needsCondition = !(tagName.equals("empty") || tagName.equals("notEmpty"));
		if (needsCondition)
		{
			selectorAttrNames.add("cookie");
			selectorAttrNames.add("header");
			selectorAttrNames.add("parameter");
			if (tagName.equals("notPresent") || tagName.equals("present"))
			{
				selectorAttrNames.add("role");
				selectorAttrNames.add("user");
			}
		}

		boolean found = false;
		String  errorMsg;
		int     count = selectorAttrNames.size();
		for (int i=0; i<count; i++)
		{
			AttributeValue av = getAttributeValue( (String)selectorAttrNames.get(i) );
			// A selector counts only when the attribute exists and its string is non-empty; the
			// first such attribute ends the search.
			if (av != null && av.getString().length() != 0)
			{
				found = true;
				break;  // out of for
			}
		}
		if (!found)
		{
			// A one-entry list can only come from empty or notEmpty, so that message names just
			// the tag; otherwise the message also carries the selector list, built with '/' as the
			// separator.
			if (count == 1)
			{
				errorMsg = StrutsResourceUtil.getInstance().getMessage(
					 ResourceKeys.baseName(),
					 "invalidEmptyTag",
					 ElementUtil.qualifiedTagName(this)
					);
			}
			else
			{
				String selectorsStr = StringUtil.listToStr(selectorAttrNames, '/');
				errorMsg = StrutsResourceUtil.getInstance().getMessage(
					 ResourceKeys.baseName(),
					 "invalidConditionTag",
					 ElementUtil.qualifiedTagName(this),
					 selectorsStr
					);
			}
			errors.add( new ElementMessage(this, errorMsg, ElementMessage.WANNABE_ERROR) );
		}
		
		// The base validation runs after the selector check, so any selector message is added
		// before the base class's messages.
		super.validate(errors);
	}

}
