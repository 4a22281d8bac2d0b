// Stand-in for the host IDE framework: a variable and a property path into it ("bean.address.city").
package com.m7.wide.webapp;

public class ValueReference {
	private Variable mVariable;
	private String mFieldName;

	public ValueReference(Variable variable) {
		this(variable, null);
	}

	public ValueReference(Variable variable, String fieldName) {
		mVariable = variable;
		mFieldName = fieldName;
	}

	public Variable getVariable() { return mVariable; }
	/** The property path, or null for the variable itself. */
	public String getFieldName() { return mFieldName; }

	public boolean isUnknownVar() {
		return mVariable == null || mVariable.getType() == null;
	}

	/** The field at the end of the path, or null when a step is missing (or the path is empty). */
	public DataType.Field getField() {
		if (isUnknownVar() || mFieldName == null || mFieldName.length() == 0) return null;
		DataType type = mVariable.getType();
		DataType.Field field = null;
		for (String step : mFieldName.split("\\.")) {
			if (type == null) return null;
			int bracket = step.indexOf('[');
			if (bracket >= 0) step = step.substring(0, bracket);
			field = type.getField(step);
			if (field == null) {
				if (type.hasUnknownFields()) return new DataType.Field(step, DataType.getUnspecifiedType());
				return null;
			}
			type = field.getType();
		}
		return field;
	}

	/** The type the reference gives: the variable's, or its field's. */
	public DataType getType() {
		if (isUnknownVar()) return null;
		if (mFieldName == null || mFieldName.length() == 0) return mVariable.getType();
		DataType.Field f = getField();
		return f == null ? null : f.getType();
	}

	public String toString() {
		String name = mVariable == null ? "?" : mVariable.getName();
		return mFieldName == null || mFieldName.length() == 0 ? name : name + "." + mFieldName;
	}
}
