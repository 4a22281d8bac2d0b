/*
 * Shows the bean:message resource text with the fixed arg0 to arg4 attributes substituted through
 * MessageFormat. getParams collects the arguments in order and stops at the first one without a
 * fixed value. A gap therefore ends the list: with arg0 and arg2 set but not arg1, only arg0 is
 * passed.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mleditor.LineView;
import com.m7.wide.mleditor.viewkit.ResourceView;

import java.text.MessageFormat;

/**
 * Struts bean:message tag.
 */
public class MessageView extends ResourceView
{

	///////////////////////////////////////////////////////////////////////////
	// Public methods


	public MessageView(DocumentElement elem, LineView parentView)
	{
		super(elem, parentView);
	}


	public String getText()
	{
		String text = super.getText();
		if (text == null)
			return null;
		
		Object[]  params = getParams();
		if (params == null)
			return text;
		
		// If MessageFormat rejects the pattern or fails while formatting, the raw resource text is
		// shown instead of failing the view.
		try
		{
			return MessageFormat.format(text, params);
		}
		catch (Exception e)
		{
			return text;
		}
	}


	private Object[] getParams()
	{
		DocumentElement elem   = getElement();
		String          param0 = ElementUtil.getFixedAttrValue(elem, ARG0);
		// Without a fixed arg0, no formatting is done at all, and the text is shown unchanged,
		// placeholders included.
		if (param0 == null)
			return null;

		String param1 = ElementUtil.getFixedAttrValue(elem, ARG1);
		if (param1 == null)
		{
			return new Object[] { param0 };
		}
		
		String param2 = ElementUtil.getFixedAttrValue(elem, ARG2);
		if (param2 == null)
		{
			return new Object[] { param0, param1 };
		}
		
		String param3 = ElementUtil.getFixedAttrValue(elem, ARG3);
		if (param3 == null)
		{
			return new Object[] { param0, param1, param2 };
		}
		
		String param4 = ElementUtil.getFixedAttrValue(elem, ARG4);
		if (param4 == null)
		{
			return new Object[] { param0, param1, param2, param3 };
		}

		// At most five arguments are passed; attributes beyond arg4 are never read.
		return new Object[] { param0, param1, param2, param3, param4 };
	}


	private static final String ARG0 = "arg0";
	private static final String ARG1 = "arg1";
	private static final String ARG2 = "arg2";
	private static final String ARG3 = "arg3";
	private static final String ARG4 = "arg4";
}
