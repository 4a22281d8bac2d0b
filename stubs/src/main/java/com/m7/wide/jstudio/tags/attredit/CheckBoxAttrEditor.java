// Stand-in for the host IDE framework: a boolean attribute (or pseudo-attribute) as a check box.
package com.m7.wide.jstudio.tags.attredit;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

public class CheckBoxAttrEditor extends DefaultAttrEditor {
	private JCheckBox mCheckBox;

	public CheckBoxAttrEditor(String label, DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
		mCheckBox = new JCheckBox(label);
		mCheckBox.addActionListener(e -> {
			super.setValue(new AttributeValue(String.valueOf(mCheckBox.isSelected())));
			attrChanged();
		});
	}

	public JCheckBox getCheckBox() {
		return mCheckBox;
	}

	protected JComponent createEditorComponent() {
		return mCheckBox;
	}

	protected void setEditorComponentValue(String text) {
		mCheckBox.setSelected("true".equals(text));
	}

	protected String getEditorComponentValue() {
		return String.valueOf(mCheckBox.isSelected());
	}

	public List<JComponent> getEditorComponents() {
		List<JComponent> list = new ArrayList<JComponent>();
		list.add(getEditorComponent());
		return list;
	}
}
