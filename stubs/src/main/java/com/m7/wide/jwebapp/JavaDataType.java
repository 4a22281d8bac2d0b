// Stand-in for the host IDE framework: the type of a Java class of the app, its bean properties as fields.
package com.m7.wide.jwebapp;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

import com.m7.wide.Marker;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

public class JavaDataType extends DataType {
	private Class mClass;
	private boolean mFieldsRead;

	public JavaDataType(Class cls, WebApp context) {
		super(cls.getName(), context);
		mClass = cls;
		if (java.util.Map.class.isAssignableFrom(cls)) setUnknownFields();
	}

	public Class getJavaClass() {
		return mClass;
	}

	/** The readable bean properties, read when first asked for. */
	public synchronized List<Field> getFields() {
		if (!mFieldsRead) {
			mFieldsRead = true;
			try {
				BeanInfo info = Introspector.getBeanInfo(mClass, Object.class);
				for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
					if (pd.getReadMethod() == null || pd.getPropertyType() == null) continue;
					addField(new JavaField(pd.getName(), getContext().getDataType(pd.getPropertyType().getTypeName(), null),
						pd.getReadMethod().getName()));
				}
			}
			catch (Throwable e) {
				// a class whose members cannot be read has no known fields
			}
		}
		return super.getFields();
	}

	/** A field read through a getter. */
	public static class JavaField extends Field {
		private String mGetterName;

		public JavaField(String name, DataType type, String getterName) {
			super(name, type);
			mGetterName = getterName;
		}

		public String getGetterName() {
			return mGetterName;
		}

		public Marker getMarker(DataType owningType) {
			if (owningType == null || owningType.getContext() == null) return null;
			Marker m = new Marker("java", owningType.getContext());
			m.setAttributeValue("java.class", owningType.getName());
			m.setAttributeValue("java.method", mGetterName);
			return m;
		}
	}
}
