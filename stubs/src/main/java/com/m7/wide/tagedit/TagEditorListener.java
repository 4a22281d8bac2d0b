// Stand-in for the host IDE framework: hears a tag editor's changes.
package com.m7.wide.tagedit;

public interface TagEditorListener {
	void tagModified(TagEditorEvent event);

	void attrEditorFocusGained(AttrEditor editor);
}
