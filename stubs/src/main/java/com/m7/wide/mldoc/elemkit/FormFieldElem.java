// Stand-in for the host IDE framework: a field of a form, bound to a variable's property.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagElem;

public class FormFieldElem extends TagElem implements ValueRefElem {
	public FormFieldElem(Document doc) {
		super(doc);
	}

	/** The field's name (its name attribute). */
	public AttributeValue getName() {
		return getAttributeValue("name");
	}

	/** The nearest enclosing element of the class, or null. */
	public static DocumentElement getEnclosingForm(DocumentElement field, Class formClass) {
		for (DocumentElement e = field.getParent(); e != null; e = e.getParent()) if (formClass.isInstance(e)) return e;
		return null;
	}
}
