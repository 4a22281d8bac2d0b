/*
 * Holds the documents of one plug-in's compound config, in the order they are listed, filtered to
 * the subclass's document class.
 */
package com.m7.wide.struts;

import com.m7.wide.mldoc.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * The config documents of one Struts plug-in (Tiles or Validator) in one module, in the order
 * the plug-in lists them. Subclasses build their lookup maps from getDocuments().
 */
public abstract class PluginCompoundConfig {
	private List mDocuments;

	/**
	 * Keeps only the documents of getDocClass(); a listed file of another kind does not belong
	 * to this config.
	 */
	public PluginCompoundConfig(List documents) {
		mDocuments = new ArrayList(documents.size());
		// getDocClass runs from this constructor before the subclass's fields are set, so it must
		// not depend on them. Every element must be a Document, or the cast fails.
		Class docClass = getDocClass();
		for (int i = 0; i < documents.size(); i++) {
			Document doc = (Document) documents.get(i);
			if (docClass.isInstance(doc)) mDocuments.add(doc);
		}
	}

	public List getDocuments() {
		return mDocuments;
	}

	/**
	 * Identifies which documents should be within this compound config.
	 */
	protected abstract Class getDocClass();
}
