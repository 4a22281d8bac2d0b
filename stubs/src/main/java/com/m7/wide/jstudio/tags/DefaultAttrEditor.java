// Stand-in for the host IDE framework: an attribute editor: a text field (a combo with an enumeration) and a "..." button.
package com.m7.wide.jstudio.tags;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.m7.util.SwingUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.AttrEditorListener;

/**
 * setValue sets the value from code; a user's edit of the field (or enterText) and a custom
 * edit also tell the listeners (attrChanged). Ctrl+Space in the field lists the code assist values.
 */
public class DefaultAttrEditor implements AttrEditor {
	private DocumentElement mElement;
	private TagAttribute mAttribute;
	private AttributeValue mValue;
	private JComponent mEditorComponent;
	private JButton mCustomButton;
	private boolean mEnabled = true;
	private boolean mFormEditing;
	private boolean mModalEditing = true;
	private boolean mCodeAssist;
	private boolean mTableEditing;
	private boolean mUpdating;
	private boolean mCustom = true;
	private List<AttrEditorListener> mListeners = new ArrayList<AttrEditorListener>();

	public DefaultAttrEditor(DocumentElement elem, TagAttribute ta) {
		mElement = elem;
		mAttribute = ta;
	}

	public DocumentElement getElement() { return mElement; }
	public TagAttribute getAttribute() { return mAttribute; }
	public AttributeValue getValue() { return mValue; }

	/** Sets the value and shows it, telling no one. */
	public void setValue(AttributeValue value) {
		showValue(value);
	}

	/** Sets the first value, from the element, when the field is made. */
	public void initValue(AttributeValue value) {
		showValue(value);
	}

	private void showValue(AttributeValue value) {
		mValue = value;
		if (mEditorComponent != null) {
			mUpdating = true;
			try {
				setEditorComponentValue(value == null ? "" : value.getString());
			}
			finally {
				mUpdating = false;
			}
		}
	}

	/** Takes text as a user types it (empty: no value) and tells the listeners. */
	public void enterText(String text) {
		getEditorComponent();
		mUpdating = true;
		try {
			setEditorComponentValue(text == null ? "" : text);
		}
		finally {
			mUpdating = false;
		}
		JTextField field = getTypingField();
		if (field != null) field.setCaretPosition(field.getText().length()); // after the typed text
		takeComponentValue();
	}

	/** The text field typed into: the field, or the combo's editor; null for another component. */
	private JTextField getTypingField() {
		JComponent c = getEditorComponent();
		Component typed = c instanceof JComboBox ? ((JComboBox) c).getEditor().getEditorComponent() : c;
		return typed instanceof JTextField ? (JTextField) typed : null;
	}

	/**
	 * Shows the code assist values that start with the text before the caret, under the field (as
	 * Ctrl+Space does); picking one enters it as typing does.
	 */
	private void showCodeAssist() {
		JTextField field = getTypingField();
		String prefix = field.getText().substring(0, field.getCaretPosition());
		Collection values = getCodeAssistEnum();
		JPopupMenu menu = new JPopupMenu();
		if (values != null) for (Object value : values)
			if (value.toString().startsWith(prefix)) menu.add(value.toString()).addActionListener(e -> enterText(value.toString()));
		if (menu.getComponentCount() > 0) SwingUtil.showPopupMenu(menu, field, 0, field.getHeight());
	}

	private void takeComponentValue() {
		String text = getEditorComponentValue();
		mValue = text == null || text.length() == 0 ? null : new AttributeValue(text);
		attrChanged();
	}

	/** Runs the custom editor as its button does; true when it gave a value. */
	public boolean runCustomEditor() {
		AttributeValue v = customEdit();
		if (v == null) return false;
		setValue(v);
		attrChanged();
		return true;
	}

	/** Tells the listeners that the user changed the value. */
	protected void attrChanged() {
		for (AttrEditorListener l : new ArrayList<AttrEditorListener>(mListeners)) l.attrChanged(new javax.swing.event.ChangeEvent(this));
	}

	public void addAttrEditorListener(AttrEditorListener listener) {
		mListeners.add(listener);
	}

	public JComponent getEditorComponent() {
		if (mEditorComponent == null) {
			mEditorComponent = createEditorComponent();
			initValue(mValue);
			if (getTypingField() != null) {
				mEditorComponent.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ctrl SPACE"), "codeAssist");
				mEditorComponent.getActionMap().put("codeAssist", new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						showCodeAssist();
					}
				});
			}
		}
		return mEditorComponent;
	}

	protected JComponent createEditorComponent() {
		Collection values = getEnumeration();
		if (values != null) {
			JComboBox<Object> combo = new JComboBox<Object>(values.toArray());
			combo.setEditable(true);
			combo.addActionListener(e -> {
				if (!mUpdating) takeComponentValue();
			});
			return combo;
		}
		JTextField field = new JTextField(20);
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changed(); }
			public void removeUpdate(DocumentEvent e) { changed(); }
			public void changedUpdate(DocumentEvent e) { changed(); }

			private void changed() {
				if (!mUpdating) takeComponentValue();
			}
		});
		return field;
	}

	protected void setEditorComponentValue(String text) {
		JComponent c = getEditorComponent();
		if (c instanceof JTextField) ((JTextField) c).setText(text);
		else if (c instanceof JComboBox) ((JComboBox) c).setSelectedItem(text);
	}

	protected String getEditorComponentValue() {
		JComponent c = getEditorComponent();
		if (c instanceof JTextField) return ((JTextField) c).getText();
		if (c instanceof JComboBox) {
			Object o = ((JComboBox) c).getSelectedItem();
			return o == null ? null : o.toString();
		}
		return mValue == null ? null : mValue.getString();
	}

	public List<JComponent> getEditorComponents() {
		List<JComponent> list = new ArrayList<JComponent>();
		list.add(getEditorComponent());
		if (hasCustomEditor() && mCustom) {
			if (mCustomButton == null) {
				mCustomButton = createCustomEditorButton();
				mCustomButton.addActionListener(e -> runCustomEditor());
			}
			list.add(mCustomButton);
		}
		return list;
	}

	/** Whether a button that creates the value's target shows beside the field (none in the stand-in). */
	protected boolean showCreateButton() {
		return false;
	}

	/** The button that opens the custom editor. */
	protected JButton createCustomEditorButton() {
		return new JButton("...");
	}

	/** Whether the custom editor's button shows. */
	public void setCustom(boolean custom) {
		mCustom = custom;
	}

	/** The values to choose from: the attribute's enumeration, or null. */
	public Collection getEnumeration() {
		return mAttribute.getEnumeration();
	}

	/** The values offered while typing. */
	public Collection getCodeAssistEnum() {
		return getEnumeration();
	}

	public boolean hasCustomEditor() { return false; }
	public AttributeValue customEdit() { return null; }
	public boolean isNavigable() { return false; }
	public boolean isValueNavigable() { return isNavigable(); }
	public void navigateAttr() { }
	/** A body attribute is bound to the tag's body; others are not bound. */
	public Object getBindInfo() { return AttrBinder.isBodyAttr(mAttribute) ? mAttribute : null; }

	public boolean isEnabled() { return mEnabled; }

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		if (mEditorComponent != null) mEditorComponent.setEnabled(enabled);
	}

	public boolean isFormEditing() { return mFormEditing; }
	public void setFormEditing(boolean formEditing) { mFormEditing = formEditing; }
	public boolean isModalEditing() { return mModalEditing; }
	public void setModalEditing(boolean modal) { mModalEditing = modal; }
	/** Whether the editor answers code assist (not a dialog). */
	public boolean isCodeAssist() { return mCodeAssist; }
	public void setCodeAssist(boolean codeAssist) { mCodeAssist = codeAssist; }
	/** Whether the editor edits a cell of a tag table. */
	public boolean isTableEditing() { return mTableEditing; }
	public void setTableEditing(boolean tableEditing) { mTableEditing = tableEditing; }

	public String toString() {
		return mAttribute.getName() + "=" + mValue;
	}
}
