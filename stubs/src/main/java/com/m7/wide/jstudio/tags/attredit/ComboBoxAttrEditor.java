// Stand-in for the host IDE framework: an attribute chosen from given values.
package com.m7.wide.jstudio.tags.attredit;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.JComboBox;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

public class ComboBoxAttrEditor extends DefaultAttrEditor {
	private String[] mValues;

	public ComboBoxAttrEditor(String[] values, DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
		mValues = values;
	}

	public Collection getEnumeration() {
		return Arrays.asList(mValues);
	}

	public JComboBox getComboBox() {
		return (JComboBox) getEditorComponent();
	}
}
