// Stand-in for the host IDE framework: hears a document's changes.
package com.m7.wide.mldoc;

import java.util.Map;

public interface DocumentListener {
	/** Elements were replaced (added or removed). */
	void documentReplace(ReplaceEvent event);

	void elementAttributesModified(DocumentElement elem, Map oldAttributes, String oldTagText);

	/** The whole text was set again. */
	void documentRootChanged(RootChangedEvent event);

	void documentPropertyChanged(String property);
}
