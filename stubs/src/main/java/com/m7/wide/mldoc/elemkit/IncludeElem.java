// Stand-in for the host IDE framework: a tag that includes another page (its elements come in as external ones).
package com.m7.wide.mldoc.elemkit;

import java.io.File;
import java.net.URL;
import java.util.List;

import com.m7.util.UrlUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;

public class IncludeElem extends TagElem {
	private boolean mExternal;
	private boolean mPageIncluded;
	private IncludeElem mIncludingElem;

	public IncludeElem(Document doc) {
		super(doc);
	}

	/** The URI of the included page; null when unknown. */
	public String getIncludeUri() {
		return null;
	}

	/** The included page's URL, resolved against this page. */
	public URL getIncludeUrl() {
		String uri = getIncludeUri();
		return uri == null ? null : getDocument().getWebApp().resolveUri(getDocument().getDocumentUrl(), uri);
	}

	/** Whether the include happens at run time (a page), not at compile time. */
	public boolean isPageInclude() {
		return false;
	}

	protected boolean shouldValidateIncludeError() {
		return true;
	}

	/** Whether a change of the element makes the page be parsed again. */
	public boolean reparseOnModify() {
		return true;
	}

	public boolean isExternal() {
		return mExternal;
	}

	/** Marks an element that came in from an included page, with the element that included it. */
	public void setExternal(boolean isExternal, boolean isPageIncluded, IncludeElem includingElem) {
		mExternal = isExternal;
		mPageIncluded = isPageIncluded;
		mIncludingElem = includingElem;
	}

	public IncludeElem getIncludingElem() {
		return mIncludingElem;
	}

	public void validate(List errors) {
		if (!shouldValidateIncludeError()) return;
		URL url = getIncludeUrl();
		File f = UrlUtil.getUrlFile(url);
		if (f != null && !f.exists()) errors.add(new ElementMessage(this, "Cannot find \"" + getIncludeUri() + "\".", FileMessage.WANNABE_ERROR));
	}

	public void collectArtifacts(IArtifactCollectionMgr mgr) {
	}

	/** 1 (parse again) when the included file changed. */
	public int fileChanged(URL url) {
		return url.equals(getIncludeUrl()) ? 1 : 0;
	}
}
