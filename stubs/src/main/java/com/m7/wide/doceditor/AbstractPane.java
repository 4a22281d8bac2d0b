// Stand-in for the host IDE framework: the base of editor panes: document, editor, selection, hidden state.
package com.m7.wide.doceditor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;

public abstract class AbstractPane implements EditorPane {
	private Document mDocument;
	private MultiPaneEditor mEditor;
	private boolean mHidden = true;
	private Range mSelection;

	public AbstractPane(Document doc) {
		mDocument = doc;
	}

	public Document getDocument() { return mDocument; }
	public MultiPaneEditor getEditor() { return mEditor; }
	public void setEditor(MultiPaneEditor editor) { mEditor = editor; }
	public boolean isHidden() { return mHidden; }
	public void setHidden(boolean hidden) { mHidden = hidden; }

	/** The range selected in the document. */
	public Range getSelectionRange() {
		return mSelection;
	}

	public void setSelectionRange(Range range) {
		setSelectionRange(range, false);
	}

	/** Selects a range of the document; the editor's other panes follow. */
	public void setSelectionRange(Range range, boolean isCaretAtRangeEnd) {
		mSelection = range;
		if (mEditor != null) mEditor.selectionChanged(this, range);
	}

	public void requestFocus(boolean activateEditor) {
		if (mEditor != null && activateEditor) mEditor.setActivePane(this);
	}

	public void print() {
	}

	public boolean canEditTag(TagElem tag) {
		return false;
	}

	/** Tells the editor that the pane gained or lost the focus. */
	protected void fireFocusEvent(PaneFocusEvent event, boolean gained) {
		if (gained && mEditor != null) mEditor.setActivePane(this);
	}
}
