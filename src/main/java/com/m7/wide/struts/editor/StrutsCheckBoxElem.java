/*
 * Marks the Struts checkbox and multibox tags as checkbox form fields. All behavior comes from
 * StrutsFormFieldElem and the CheckBoxElem interface, and the constants hold the two tag names.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.elemkit.CheckBoxElem;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts <html:checkbox> and <html:multibox>.
 * </p>
 * <br>
 */
public class StrutsCheckBoxElem extends StrutsFormFieldElem implements CheckBoxElem
{

	///////////////////////////////////////////////////////////////////////////////
	// public methods


	public StrutsCheckBoxElem(Document doc)
	{
		super(doc);
	}


	public static final String  CHECKBOX_TAG_NAME      = "checkbox";
	public static final String  MULTI_BOX_TAG_NAME     = "multibox";
	

}
