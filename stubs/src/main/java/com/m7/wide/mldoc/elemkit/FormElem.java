// Stand-in for the host IDE framework: an element that is a form of a page.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.Document;

public interface FormElem {
	Document getDocument();
}
