package com.m7.wide.struts.tags;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagFinder;
import com.m7.wide.struts.StrutsTagLibHandler;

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
	 * document resolves the tag under none of them.
	 */
	private static TagElem createTag( Document doc, String tagName, String rtTagLibId, String elTagLibId )
	{
		TagFinder.TagId tid = findTag( doc, tagName, rtTagLibId, elTagLibId );

		if ( tid == null )
		{
			return null;
		}

		// Uses the tag name and library URL from whichever lookup succeeded.
		return DocumentUtil.createTagElement( doc, tid.mTagName, tid.mTagLibUrl );
	}

	/**
	 * The tag under the runtime-expression URI, then the EL one; a page may declare either under
	 * the newer struts.apache.org prefix too (StrutsTagLibHandler takes both).
	 */
	public static TagFinder.TagId findTag( Document doc, String tagName, String rtTagLibId, String elTagLibId )
	{
		String[] ids = { rtTagLibId, elTagLibId };
		for ( int i = 0; i < 4; i++ )
		{
			String id = ids[i % 2];
			if ( i >= 2 )
				id = StrutsTagLibHandler.TAGLIB_URI_PREFIX + id.substring( StrutsTagLibHandler.OLD_TAGLIB_URI_PREFIX.length() );
			TagFinder.TagId tid = TagFinder.getTagByTaglibUid( doc, id, tagName );
			if ( tid != null )
				return tid;
		}
		return null;
	}
}
