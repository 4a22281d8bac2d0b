// Stand-in for the host IDE framework: a field of a form, bound to a variable's property.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

public class FormFieldElem extends TagElem implements ValueRefElem {
	private ValueReference mValueRef;
	private boolean mValueRefDone;

	public FormFieldElem(Document doc) {
		super(doc);
	}

	public ValueReference getValueRef() {
		if (!mValueRefDone) {
			mValueRefDone = true;
			mValueRef = computeValueRef();
		}
		return mValueRef;
	}

	/** By default the page variable that the "name" attribute names, at the "property" path. */
	protected ValueReference computeValueRef() {
		String name = ElementUtil.getFixedAttrValue(this, "name");
		if (name == null || !(getDocument() instanceof VariableScope)) return null;
		Variable var = ((VariableScope) getDocument()).getVariable(name, this);
		return var == null ? null : new ValueReference(var, ElementUtil.getFixedAttrValue(this, "property"));
	}

	protected void invalidateCache(boolean invalidateAttrValuesCache) {
		mValueRefDone = false;
		mValueRef = null;
		super.invalidateCache(invalidateAttrValuesCache);
	}

	/** The nearest enclosing element of the class, or null. */
	public static DocumentElement getEnclosingForm(DocumentElement field, Class formClass) {
		for (DocumentElement e = field.getParent(); e != null; e = e.getParent()) if (formClass.isInstance(e)) return e;
		return null;
	}
}
