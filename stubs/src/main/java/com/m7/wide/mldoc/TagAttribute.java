// Stand-in for the host IDE framework: an attribute of a tag definition (TLD or DTD, with the .tlei extras).
package com.m7.wide.mldoc;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TagAttribute implements Cloneable {
	private String mName;
	private String mSubType;
	private String mSubTypeVariation;
	private boolean mRequired;
	private String mDefaultValue;
	private String[] mEnumeration;
	private String mEditorClassName;
	private String mGroup;
	private String mLabel;
	private boolean mPseudo;
	private Map<String, String> mParams;
	private boolean mEditorParam;
	private String mValueType;

	public TagAttribute(String name) {
		mName = name;
	}

	public String getName() { return mName; }
	public void setName(String name) { mName = name; }
	public String getDisplayName() { return getLabel(); }
	/** The editor's flag from the .tlei (editor-param="true"), e.g. a context-relative path. */
	public boolean getEditorParam() { return mEditorParam; }
	public void setEditorParam(boolean param) { mEditorParam = param; }
	/** The Java type of the value, when known. */
	public String getValueType() { return mValueType; }
	public void setValueType(String type) { mValueType = type; }
	public boolean isBoolean() { return "boolean".equals(mValueType) || "java.lang.Boolean".equals(mValueType); }
	/** What the value means, e.g. "uri", "struts-uri", "struts-action-mapping"; null when plain. */
	public String getSubType() { return mSubType; }
	public void setSubType(String subType) { mSubType = subType; }
	public String getSubTypeVariation() { return mSubTypeVariation; }
	public void setSubTypeVariation(String v) { mSubTypeVariation = v; }
	public boolean isRequired() { return mRequired; }
	public void setRequired(boolean required) { mRequired = required; }
	public String getDefaultValue() { return mDefaultValue; }
	public void setDefaultValue(String value) { mDefaultValue = value; }
	public List<String> getEnumeration() { return mEnumeration == null ? null : Arrays.asList(mEnumeration); }
	public void setEnumeration(String[] values) { mEnumeration = values; }
	public String getEditorClassName() { return mEditorClassName; }
	public void setEditorClassName(String name) { mEditorClassName = name; }
	public String getGroup() { return mGroup; }
	public void setGroup(String group) { mGroup = group; }
	public String getLabel() { return mLabel != null ? mLabel : mName; }
	public void setLabel(String label) { mLabel = label; }
	/** A pseudo-attribute is edited in a tag editor but never written as an attribute. */
	public boolean isPseudo() { return mPseudo; }
	public void setPseudo(boolean pseudo) { mPseudo = pseudo; }
	public Map<String, String> getParams() { return mParams; }
	public void setParams(Map<String, String> params) { mParams = params; }

	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return mName;
	}
}
