// Stand-in for the host IDE framework: hears an attribute editor's value change and focus.
package com.m7.wide.tagedit;

import javax.swing.event.ChangeEvent;

public interface AttrEditorListener {
	/** The value changed; the event's source is the editor. */
	void attrChanged(ChangeEvent e);

	void attrFocusGained(AttrEditor editor);
}
