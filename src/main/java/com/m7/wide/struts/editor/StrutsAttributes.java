package com.m7.wide.struts.editor;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Constants for Struts tag attributes.
 * </p>
 * <br>
 */
public class StrutsAttributes
{
	/**
	 * Shared attribute names. LogicView and StrutsDefineElem declare the same names as their own
	 * constants.
	 */
	public static final String   NAME_ATTR        = "name";
	public static final String   PROPERTY_ATTR    = "property";
	
	public static final String BUNDLE             = "bundle";        // message tag.
	public static final String ACTION             = "action";                     
	public static final String MODULE             = "module";
}
