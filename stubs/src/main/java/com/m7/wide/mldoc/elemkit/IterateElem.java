// Stand-in for the host IDE framework: a loop tag over a collection (its value), declaring the loop variable.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

public class IterateElem extends TagElem implements VarDeclarationElem, ValueRefElem {
	private Variable mIterVar;
	private boolean mIterVarDone;

	public IterateElem(Document doc) {
		super(doc);
	}

	/** The loop variable; null when there is none. */
	protected Variable computeIterVar() {
		return null;
	}

	public Variable getIterVar() {
		if (!mIterVarDone) {
			mIterVarDone = true;
			mIterVar = computeIterVar();
		}
		return mIterVar;
	}

	/** The loop variable changed (a wizard renamed or retyped it). */
	protected void iterVarChanged(Variable iterVar) {
	}

	public void setIterVar(Variable var) {
		mIterVar = var;
		mIterVarDone = true;
		iterVarChanged(var);
	}

	/** The collection looped over. */
	public ValueReference getEnumValRef() {
		return getValueRef();
	}

	public void setEnumValRef(ValueReference valRef) {
		setValueRef(valRef);
	}

	/** The element type of the collection when its type tells it (arrays), else null. */
	protected DataType getImplicitIterVarType() {
		ValueReference ref = getEnumValRef();
		DataType t = ref == null ? null : ref.getType();
		return t == null ? null : t.getComponentType();
	}

	public int getCountVariables() {
		return getIterVar() == null ? 0 : 1;
	}

	public Variable getVariable(int index) {
		return index == 0 ? getIterVar() : null;
	}

	protected void invalidateCache(boolean invalidateAttrValuesCache) {
		mIterVarDone = false;
		mIterVar = null;
		super.invalidateCache(invalidateAttrValuesCache);
	}
}
