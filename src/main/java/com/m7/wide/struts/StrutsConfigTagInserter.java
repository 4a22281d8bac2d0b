/*
 * Inserts a tag into a struts config file of the compound's module. The file is chosen through
 * StrutsConfigFileSelector, and the insertion itself is handed to XmlTagInserter.
 */
package com.m7.wide.struts;

import com.m7.wide.doceditor.XmlTagInserter;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

/**
 * Inserts a new tag into one of a module's struts config files (the user picks one when there
 * are several), through the tag's insert editor, and saves the file.
 */
public class StrutsConfigTagInserter {
	private WebApp mWebApp;
	private CompoundStrutsConfigDoc mCompound;

	public StrutsConfigTagInserter(WebApp webApp, CompoundStrutsConfigDoc compound) {
		mWebApp = webApp;
		mCompound = compound;
	}

	/** The inserted element, or null when nothing was inserted. */
	public TagElem insert(String tagName, String parentTagPath) {
		if (mCompound == null) return null;
		URL url = new StrutsConfigFileSelector(mWebApp, mCompound.getModuleName()).getStrutsConfigUrl();
		// A module with no file, or a cancelled choice, stops here before any editor opens.
		if (url == null) return null;
		return new XmlTagInserter(url, mWebApp, tagName, parentTagPath).insert();
	}
}
