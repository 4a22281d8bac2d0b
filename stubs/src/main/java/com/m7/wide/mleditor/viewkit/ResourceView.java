// Stand-in for the host IDE framework: shows a message of a bundle in place of its tag.
package com.m7.wide.mleditor.viewkit;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.elemkit.TagResourceElem;
import com.m7.wide.mleditor.LineView;

public class ResourceView extends LineView {
	public ResourceView(DocumentElement elem, LineView parent) {
		super(elem, parent);
	}

	/** The message of the tag's key in its bundle; null when it cannot be found or its bundle is not declared. */
	public String getText() {
		if (!(getElement() instanceof TagResourceElem) || ((TagResourceElem) getElement()).isBundleUndeclared()) return null;
		TagResourceElem e = (TagResourceElem) getElement();
		return DocumentUtil.getResourceValue(e.getDocument(), e.getBundleBaseName(), e.getResourceKey(), e.getLocalizerPluginType());
	}
}
