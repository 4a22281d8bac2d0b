package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.TagResourceElem;
import com.m7.wide.struts.StrutsLocalizer;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts bean:message tag.
 * </p>
 * <br>
 */
public class MessageElem extends TagResourceElem
{
	///////////////////////////////////////////////////////////////////////////
	// public methods


	public MessageElem(Document doc)
	{
		super(doc);
	}


	/**
	 * Maps the fixed bundle attribute to a resource base name through the Struts localizer.
	 * Returns null when there is no Struts localizer, no bundle attribute, or a non-fixed value.
	 */
	public String getBundleBaseName()
	{
		String        baseName     = null;
		StrutsLocalizer strutsLocalizer =
		    (StrutsLocalizer)getDocument().getCompoundLocalizer().getLocalizerByPluginType( "com.m7.webapp.plugin.struts" );
		if (strutsLocalizer != null)
		{
			String bundleName = ElementUtil.getFixedAttrValue(this, BUNDLE);
			if (bundleName != null)
				baseName = strutsLocalizer.getBaseName(bundleName);
		}
		return baseName;
	}


	public void setBundleBaseName(String baseName)
	{
		StrutsLocalizer strutsLocalizer =
		    (StrutsLocalizer)getDocument().getCompoundLocalizer().getLocalizerByPluginType( "com.m7.webapp.plugin.struts" );

		// This is the reverse mapping. When there is no localizer or no bundle name for the base
		// name, null is passed as the attribute value.
		String         bundleName = strutsLocalizer != null ? strutsLocalizer.getBundleName(baseName) : null;
		AttributeValue attrValue  = bundleName != null ? new AttributeValue(bundleName) : null;
		setAttributeValue(BUNDLE, attrValue);
	}


	public static final String TAG_NAME        = "message";
	public static final String BUNDLE          = "bundle";
	public static final String KEY             = "key";

}
