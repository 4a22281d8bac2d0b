package com.m7.wide.struts.tags;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagFinder;

public class StrutsTagCreator
{
	public static TagElem createHtmlTag( Document doc, String tagName )
	{
		return createTag( doc, tagName, "http://jakarta.apache.org/struts/tags-html", "http://jakarta.apache.org/struts/tags-html-el" );
	}

	public static TagElem createLogicTag( Document doc, String tagName )
	{
		return createTag( doc, tagName, "http://jakarta.apache.org/struts/tags-logic", "http://jakarta.apache.org/struts/tags-logic-el" );
	}

	public static TagElem createBeanTag( Document doc, String tagName )
	{
		return createTag( doc, tagName, "http://jakarta.apache.org/struts/tags-bean", "http://jakarta.apache.org/struts/tags-bean-el" );
	}

	/**
	 * Tries the runtime-expression taglib URI first, then the EL variant. Returns null when the
	 * document resolves the tag under neither.
	 */
	private static TagElem createTag( Document doc, String tagName, String rtTagLibId, String elTagLibId )
	{
		TagFinder.TagId tid = TagFinder.getTagByTaglibUid( doc, rtTagLibId, tagName );

		// Look for alternate if not found
		if ( tid == null )
		{
			tid = TagFinder.getTagByTaglibUid( doc, elTagLibId, tagName );
		}

		if ( tid == null )
		{
			return null;
		}

		// Uses the tag name and library URL from whichever lookup succeeded.
		return DocumentUtil.createTagElement( doc, tid.mTagName, tid.mTagLibUrl );
	}
}
