// Stand-in for the host IDE framework: an opened editor of a document.
package com.m7.wide.doceditor;

import com.m7.wide.mldoc.Document;

public interface DocEditor {
	Document getDocument();

	/** Whether the document has changes not saved. */
	boolean isDirty();

	/** The editor's window content. */
	javax.swing.JComponent getComponent();
}
