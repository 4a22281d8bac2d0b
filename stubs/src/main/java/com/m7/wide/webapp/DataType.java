// Stand-in for the host IDE framework: the type of a page variable, with its fields (bean properties).
package com.m7.wide.webapp;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.Marker;

public class DataType {
	private static DataType sUnspecified;

	private String mName;
	private WebApp mContext;
	private List<Field> mFields = new ArrayList<Field>();
	private boolean mUnknownFields;
	private boolean mUnknown;

	public DataType(String name, WebApp context) {
		mName = name;
		mContext = context;
	}

	/** The type of a variable whose type nobody gave. */
	public static synchronized DataType getUnspecifiedType() {
		if (sUnspecified == null) {
			sUnspecified = new DataType("java.lang.Object", null);
			sUnspecified.setUnknownFields();
		}
		return sUnspecified;
	}

	public String getName() { return mName; }
	public WebApp getContext() { return mContext; }

	public List<Field> getFields() {
		return mFields;
	}

	/** The fields shown to a user: all of them, by name. */
	public List<Field> getDisplayFields() {
		List<Field> list = new ArrayList<Field>(getFields());
		list.sort((a, b) -> a.getName().compareTo(b.getName()));
		return list;
	}

	/** The element type of an array type ("X[]" gives X), else null. */
	public DataType getComponentType() {
		if (mName == null || !mName.endsWith("[]") || mContext == null) return null;
		return mContext.getDataType(mName.substring(0, mName.length() - 2), null);
	}

	public Field getField(String name) {
		for (Field f : getFields()) if (f.getName().equals(name)) return f;
		return null;
	}

	public void addField(Field field) {
		mFields.add(field);
	}

	/** Any field name is then accepted (dynamic beans, maps). */
	public void setUnknownFields() { mUnknownFields = true; }
	public boolean hasUnknownFields() { return mUnknownFields; }

	/** The type's class could not be found. */
	public void setUnknown() { mUnknown = true; }
	public boolean isUnknown() { return mUnknown; }

	/** Where the type is defined, or null. */
	public Marker getMarker() {
		if (mContext == null || mUnknown) return null;
		Marker m = new Marker("java", mContext);
		m.setAttributeValue("java.class", mName);
		return m;
	}

	public String toString() {
		return mName;
	}

	/** A field of a type. */
	public static class Field {
		private String mName;
		private DataType mType;

		public Field(String name, DataType type) {
			mName = name;
			mType = type;
		}

		public String getName() { return mName; }
		public DataType getType() { return mType; }

		/** Where the field is defined in its owning type, or null. */
		public Marker getMarker(DataType owningType) {
			return null;
		}

		public String toString() {
			return mName;
		}
	}
}
