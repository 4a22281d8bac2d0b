/*
 * Describes the Struts button, submit, cancel and reset tags as buttons. getButtonType maps the
 * tag name to a type, treating cancel as a submit button. getLabel uses the value attribute's
 * text, or else a fixed English label chosen by tag name. needsStrutsForm returns false for all of
 * these tags.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.jstudio.tags.AttrBinder;
import com.m7.wide.mldoc.AttrValueUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.elemkit.ButtonElem;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts <html:cancel> <html:reset> <html:button> and <html:submit>.
 * </p>
 * <br>
 */
public class StrutsButtonElem extends StrutsFormFieldElem implements ButtonElem
{

	///////////////////////////////////////////////////////////////////////////////
	// interface ButtonElem


	// 1 = click button, 2 = submit button, 3 = reset button
	public int getButtonType()
	{
		String tagName = getTagDefinition().getName();
		if (tagName.equals(BUTTON_TAG_NAME))
			return 1;
		else if (tagName.equals(SUBMIT_TAG_NAME) || tagName.equals(CANCEL_TAG_NAME))
			return 2;
		else if (tagName.equals(RESET_TAG_NAME))
			return 3;
		// Any tag name not matched above gets the click-button type.
		return 1;  // default
	}


	public String getLabel()
	{
		AttributeValue av = AttrBinder.getAttrValue(this, "value");
		if (av != null)
			return AttrValueUtil.getAttrValueText(av, this);
		else
		{
			// Without a value attribute, the labels are Submit, Reset and Cancel for those tags,
			// and Click for button or any other name.
			String tagName = getTagDefinition().getName();
			if (tagName.equals(SUBMIT_TAG_NAME))
				return "Submit";
			else if (tagName.equals(RESET_TAG_NAME))
				return "Reset";
			else if (tagName.equals(CANCEL_TAG_NAME))
				return "Cancel";
			else
				return "Click";
		}
	}


	///////////////////////////////////////////////////////////////////////////////
	// protected methods


	protected boolean needsStrutsForm()
	{
		// Reports that these button tags don't need a Struts form.
		return false;
	}


	///////////////////////////////////////////////////////////////////////////////
	// public methods


	public StrutsButtonElem(Document doc)
	{
		super(doc);
	}


	public static final String  BUTTON_TAG_NAME      = "button";
	public static final String  SUBMIT_TAG_NAME      = "submit";
	public static final String  CANCEL_TAG_NAME      = "cancel";
	public static final String  RESET_TAG_NAME       = "reset";
	

}
