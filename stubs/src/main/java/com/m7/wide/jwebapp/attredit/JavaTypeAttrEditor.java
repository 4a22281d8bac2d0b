// Stand-in for the host IDE framework: edits a Java class name; its custom editor picks a class of the app.
package com.m7.wide.jwebapp.attredit;

import com.m7.wide.WideEnv;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

public class JavaTypeAttrEditor extends DefaultAttrEditor {
	public JavaTypeAttrEditor(DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
	}

	public boolean hasCustomEditor() {
		return true;
	}

	public AttributeValue customEdit() {
		String type = WideEnv.getEnv().getDialogManager().chooseType(getElement().getDocument().getWebApp(),
			getValue() == null ? null : getValue().getString(), null, 0);
		return type == null ? null : new AttributeValue(type);
	}

	public boolean isNavigable() {
		return getValue() != null;
	}

	/** Opens the class's source. */
	public void navigateAttr() {
		if (getValue() == null) return;
		com.m7.wide.Marker m = new com.m7.wide.Marker("java", getElement().getDocument().getWebApp());
		m.setAttributeValue("java.class", getValue().getString());
		m.open();
	}
}
