// Stand-in for the host IDE framework: edits a property name of a bean; offers the bean's fields.
package com.m7.wide.jstudio.tags.attredit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;

public class FieldNameAttrEditor extends DefaultAttrEditor {
	public FieldNameAttrEditor(DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
	}

	/** The value reference whose variable's fields are offered (its field name is the edited value). */
	protected ValueReference getFieldValueRef() {
		return null;
	}

	public Collection getEnumeration() {
		ValueReference ref = getFieldValueRef();
		if (ref == null || ref.isUnknownVar()) return null;
		List<String> names = new ArrayList<String>();
		DataType type = ref.getVariable().getType();
		for (DataType.Field f : type.getDisplayFields()) names.add(f.getName());
		return names;
	}

	public boolean isNavigable() {
		return true;
	}

	/** Opens where the field is defined. */
	public void navigateAttr() {
		ValueReference ref = getFieldValueRef();
		if (ref == null || ref.isUnknownVar() || getValue() == null) return;
		DataType.Field f = new ValueReference(ref.getVariable(), getValue().getString()).getField();
		com.m7.wide.Marker m = f == null ? null : f.getMarker(ref.getVariable().getType());
		if (m != null) m.open();
	}
}
