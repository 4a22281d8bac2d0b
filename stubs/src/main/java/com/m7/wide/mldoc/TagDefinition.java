// Stand-in for the host IDE framework: a tag of a tag library, with what the plug-ins' .tlei files add.
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TagDefinition {
	private String mDisplayName;
	private String mName;
	private TagLibrary mTagLib;
	private Map<String, TagAttribute> mAttributes = new LinkedHashMap<String, TagAttribute>();
	/** DTD content model: the names of the allowed children, in order. */
	private List<String> mChildNames = new ArrayList<String>();
	private boolean mEmpty;
	private String mElementClassName;
	private String mViewClassName;
	private String mTagEditorClassName;
	private String mVariationName;
	private String mVariationMapperClassName;
	private TagVariationMapper mVariationMapper;
	private Map<String, TagDefinition> mVariations = new LinkedHashMap<String, TagDefinition>();
	private String mHelpId;
	private java.net.URL mExtraInfoUrl;
	private Map<String, String> mElementParams = new LinkedHashMap<String, String>();
	private Map<String, Object> mExtras = new LinkedHashMap<String, Object>();

	public TagDefinition(String name, TagLibrary tagLib) {
		mName = name;
		mTagLib = tagLib;
	}

	public String getName() { return mName; }
	public String getDisplayName() { return mDisplayName != null ? mDisplayName : mName; }
	public void setDisplayName(String name) { mDisplayName = name; }
	public TagLibrary getTagLib() { return mTagLib; }

	public TagAttribute getAttribute(String name) {
		return mAttributes.get(name);
	}

	public Collection<TagAttribute> getAttributes() {
		return mAttributes.values();
	}

	public TagAttribute addAttribute(String name) {
		return mAttributes.computeIfAbsent(name, TagAttribute::new);
	}

	public List<String> getChildNames() { return mChildNames; }
	public boolean isEmpty() { return mEmpty; }
	public void setEmpty(boolean empty) { mEmpty = empty; }
	public String getElementClassName() { return mElementClassName; }
	public void setElementClassName(String name) { mElementClassName = name; }
	public String getViewClassName() { return mViewClassName; }
	public void setViewClassName(String name) { mViewClassName = name; }
	public String getTagEditorClassName() { return mTagEditorClassName; }
	public void setTagEditorClassName(String name) { mTagEditorClassName = name; }
	public String getVariationName() { return mVariationName; }
	public String getVariationMapperClassName() { return mVariationMapperClassName; }

	/** The mapper that picks the tag's variation from its attributes; null when the tag has none. */
	public TagVariationMapper getVariationMapper() {
		if (mVariationMapper == null && mVariationMapperClassName != null) {
			try {
				mVariationMapper = (TagVariationMapper) Class.forName(mVariationMapperClassName).getConstructor().newInstance();
			}
			catch (ReflectiveOperationException e) {
				com.m7.wide.LogMgr.getUnhandledExceptionLogger().warn("cannot make variation mapper " + mVariationMapperClassName, e);
				mVariationMapperClassName = null;
			}
		}
		return mVariationMapper;
	}
	public void setVariationMapperClassName(String name) { mVariationMapperClassName = name; }

	/** A variation of the tag (another element class and view), with the tag's attributes. */
	public TagDefinition addVariation(String name) {
		return mVariations.computeIfAbsent(name, n -> {
			TagDefinition v = new TagDefinition(mName, mTagLib);
			v.mVariationName = n;
			v.mAttributes.putAll(mAttributes);
			return v;
		});
	}

	public TagDefinition getVariation(String name) {
		return name == null ? null : mVariations.get(name);
	}
	public void setVariationName(String name) { mVariationName = name; }
	public String getHelpId() { return mHelpId; }
	/** The .tlei that bound this tag, which tells the plug-in that owns it. */
	public java.net.URL getExtraInfoUrl() { return mExtraInfoUrl; }
	public void setExtraInfoUrl(java.net.URL url) { mExtraInfoUrl = url; }
	public void setHelpId(String helpId) { mHelpId = helpId; }
	/** The "param" entries of the .tlei tag, handed to the element, view and editors. */
	public Map<String, String> getElementParams() { return mElementParams; }
	/** Other .tlei settings (groups, variations, ...) by name. */
	public Map<String, Object> getExtras() { return mExtras; }

	public String toString() {
		return mName;
	}
}
