// Stand-in for the host IDE framework: a pane (tab) of a multi-pane document editor.
package com.m7.wide.doceditor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;

public interface EditorPane {
	String getTitle();
	Document getDocument();
	/** The pane's Swing component. */
	Object getRootComponent();
	MultiPaneEditor getEditor();
	void setEditor(MultiPaneEditor editor);
	void setSelectionRange(Range range, boolean isCaretAtRangeEnd);
	void requestFocus(boolean activateEditor);
	void print();
	void setHidden(boolean hidden);
	boolean isHidden();
	/** Whether the pane edits the tag (rather than the source). */
	boolean canEditTag(TagElem tag);
}
