// Stand-in for the host IDE framework: an editor of one attribute of a tag.
package com.m7.wide.tagedit;

import java.util.List;

import javax.swing.JComponent;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagAttribute;

public interface AttrEditor {
	TagAttribute getAttribute();
	AttributeValue getValue();
	void setValue(AttributeValue value);
	boolean isEnabled();
	void setEnabled(boolean enabled);
	/** What the attribute is bound to (a value reference), or null. */
	Object getBindInfo();
	boolean hasCustomEditor();
	/** Opens the attribute's own editor; returns the new value, null when cancelled. */
	AttributeValue customEdit();
	boolean isNavigable();
	/** Whether the value the editor holds can be followed (navigateAttr). */
	boolean isValueNavigable();
	/** Opens what the value names (a file, an action). */
	void navigateAttr();
	/** The components that show the editor (field, button). */
	List<JComponent> getEditorComponents();
	void addAttrEditorListener(AttrEditorListener listener);
	/** Whether the custom editor's button shows. */
	void setCustom(boolean custom);
	void setModalEditing(boolean modal);
	void setFormEditing(boolean formEditing);
}
