// Stand-in for the host IDE framework: an attribute of a tag definition (TLD or DTD, with the .tlei extras).
package com.m7.wide.mldoc;

import java.util.Map;

public class TagAttribute {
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

	public TagAttribute(String name) {
		mName = name;
	}

	public String getName() { return mName; }
	/** What the value means, e.g. "uri", "struts-uri", "struts-action-mapping"; null when plain. */
	public String getSubType() { return mSubType; }
	public void setSubType(String subType) { mSubType = subType; }
	public String getSubTypeVariation() { return mSubTypeVariation; }
	public void setSubTypeVariation(String v) { mSubTypeVariation = v; }
	public boolean isRequired() { return mRequired; }
	public void setRequired(boolean required) { mRequired = required; }
	public String getDefaultValue() { return mDefaultValue; }
	public void setDefaultValue(String value) { mDefaultValue = value; }
	public String[] getEnumeration() { return mEnumeration; }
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

	public String toString() {
		return mName;
	}
}
