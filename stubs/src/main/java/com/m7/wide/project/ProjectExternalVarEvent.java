// Stand-in for the host IDE framework: the external variables of some pages (null: of all) may have changed.
package com.m7.wide.project;

import java.net.URL;
import java.util.Collection;

public class ProjectExternalVarEvent extends ProjectResourceChangeEvent {
	private Collection<URL> mPageUrls;

	public ProjectExternalVarEvent(Collection<URL> pageUrls, WebProject project) {
		super(project, null, null, CHANGED);
		mPageUrls = pageUrls;
	}

	public Collection<URL> getPageUrls() {
		return mPageUrls;
	}
}
