/*
 * Supplies the URL of the Struts rewrite tag for URL rewriting. getUrlValue returns the page
 * attribute, falls back to href only when page is absent, and returns null when neither is set.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.UrlRewriteElem;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts:rewrite tag.
 * </p>
 * <br>
 */
public class RewriteElem extends TagElem implements UrlRewriteElem
{
	///////////////////////////////////////////////////////////////////////////
	// interface UrlRewriteElem


	public AttributeValue getUrlValue()
	{
		AttributeValue av = getAttributeValue(PAGE_ATTR);
		// Only null is checked, so a present page attribute wins even when href is also set.
		if (av == null)
			av = getAttributeValue(HREF_ATTR);
		return av;
	}
	

	///////////////////////////////////////////////////////////////////////////
	// public methods
	
	
	public RewriteElem(Document doc)
	{
		super(doc);
	}
	
	
	public static final String PAGE_ATTR  = "page";
	public static final String HREF_ATTR  = "href";

}
