package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.elemkit.EditFieldElem;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts <html:text>, <html:hidden> and <html:password> tags
 * </p>
 * <br>
 */
public class StrutsEditFieldElem extends StrutsFormFieldElem implements EditFieldElem
{

	///////////////////////////////////////////////////////////////////////////////
	// interface EditFieldElem


	/**
	 * Returns the edit field type of the <html:text> <html:hidden> or <html:password> tag:
	 * 1 = text, 2 = password, 3 = hidden
	 */
	public int getEditFieldType()
	{
		// Codes are 1 for text, 2 for password and 3 for hidden. Note that hidden is 3, not 2.
		// Unknown tag names fall back to 1 (text).
		String tagName = getTagDefinition().getName();
		if (tagName.equals(TEXT_TAG_NAME))
			return 1;
		else if (tagName.equals(HIDDEN_TAG_NAME))
			return 3;
		else if (tagName.equals(PASSWORD_TAG_NAME))
			return 2;
		else
			return 1;
	}


	/**
	 * @see EditFieldElem
	 */
	public AttributeValue getColumns()
	{
		// The Struts size attribute supplies the column count. Returns null when size is absent.
		return getAttributeValue("size");
	}




	///////////////////////////////////////////////////////////////////////////////
	// public methods


	public StrutsEditFieldElem(Document doc)
	{
		super(doc);
	}


	public static final String  TEXT_TAG_NAME      = "text";
	public static final String  HIDDEN_TAG_NAME    = "hidden";
	public static final String  PASSWORD_TAG_NAME  = "password";

}
