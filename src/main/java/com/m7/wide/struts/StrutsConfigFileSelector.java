/*
 * Chooses the target file of a given kind within one module for a new tag. Each getter turns the
 * module's compound config documents into URLs, and the validation getter first narrows them by
 * content. choose then returns the only candidate or asks the user through a chooser dialog.
 */
package com.m7.wide.struts;

import com.m7.wide.DialogManager;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.ValidationConfigDoc;
import com.m7.wide.webapp.WebApp;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the file of a module that a new tag goes into: the module's only file of the kind, or the
 * one the user chooses among several. Null when the module has none or the user cancels.
 */
public class StrutsConfigFileSelector {
	private WebApp mWebApp;
	private String mModuleName;

	public StrutsConfigFileSelector(WebApp webApp, String moduleName) {
		mWebApp = webApp;
		mModuleName = moduleName;
	}

	private StrutsPlugin getPlugin() {
		return (StrutsPlugin) mWebApp.getPlugin(StrutsPlugin.PLUGIN_TYPE);
	}

	public URL getStrutsConfigUrl() {
		CompoundStrutsConfigDoc compound = getPlugin().getCompoundStrutsConfig(mModuleName);
		// A module without a struts config gives null without showing any dialog.
		return compound == null ? null : choose(urls(compound.getDocuments()));
	}

	public URL getTilesConfigUrl() {
		return choose(urls(getPlugin().getCompoundTilesConfig(mModuleName).getDocuments()));
	}

	/**
	 * A validation form goes into a file with form sets, a validator into one with global
	 * validators (validator-rules.xml); when no file has them yet, any validation file will do.
	 */
	public URL getValidationConfigUrl(boolean forValidationForm) {
		List docs = getPlugin().getCompoundValidationConfig(mModuleName).getDocuments();
		List<URL> matching = new ArrayList<URL>();
		for (int i = 0; i < docs.size(); i++) {
			ValidationConfigDoc doc = (ValidationConfigDoc) docs.get(i);
			// For a form, the file needs a content root with at least one formset tag; for a
			// validator, it needs a non-empty list of validator tags.
			boolean hasIt = forValidationForm ? doc.getContentRootTag() != null
				&& !ElementIteratorUtil.getTags("formset", doc.getContentRootTag(), Object.class).isEmpty()
				: !doc.getValidatorTags().isEmpty();
			if (hasIt) matching.add(doc.getDocumentUrl());
		}
		// Falls back to all validation files when none qualifies, for example when adding the
		// first validator to a module whose files have none.
		return choose(matching.isEmpty() ? urls(docs) : matching);
	}

	private static List<URL> urls(List docs) {
		List<URL> urls = new ArrayList<URL>();
		for (int i = 0; i < docs.size(); i++) urls.add(((Document) docs.get(i)).getDocumentUrl());
		return urls;
	}

	private static URL choose(List<URL> urls) {
		if (urls.isEmpty()) return null;
		// A single candidate is taken without asking the user.
		if (urls.size() == 1) return urls.get(0);
		DialogManager.ChooserDialog dlg = new DialogManager.ChooserDialog(
			StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "choose.configFile"), urls);
		// The first candidate is preselected; cancelling the dialog (show returns false) gives
		// null.
		dlg.setSelected(urls.get(0));
		return dlg.show() ? (URL) dlg.getSelected() : null;
	}
}
