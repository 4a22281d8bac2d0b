// Stand-in for the host IDE framework: the editor of a tag: a dialog, a form pane, or an insert wizard.
package com.m7.wide.tagedit;

import java.util.List;

import javax.swing.JPanel;

import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;

public interface TagEditor {
	DocumentElement getElement();
	TagEditInfo getTagEditInfo();
	/** Shows the modify dialog; on OK the element's document changes. True when confirmed. */
	boolean showTagDialog(boolean modal);
	/** The fields to edit the tag in a form (listener told of each change). */
	JPanel getModifyPanel(TagEditorListener listener, boolean formEditing, boolean modal);
	/** Asks for a new tag (dialog or wizard); the fragment to insert, null when cancelled. */
	DocFragmentElem getInsertFragment();
	/** The editor's actions (Swing actions), for menus and tool bars. */
	List getActions();
}
