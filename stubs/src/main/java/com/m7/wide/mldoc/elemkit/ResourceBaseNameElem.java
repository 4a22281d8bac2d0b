// Stand-in for the host IDE framework: a tag that declares a message bundle by its base name.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class ResourceBaseNameElem extends TagElem {
	public ResourceBaseNameElem(Document doc) {
		super(doc);
	}
}
