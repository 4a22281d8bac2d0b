// Stand-in for the host IDE framework: a tag that writes a URL of the app.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.AttributeValue;

public interface UrlRewriteElem {
	AttributeValue getUrlValue();
}
