// Stand-in for the host IDE framework: a tag editor changed the tag (new attribute values or a new fragment).
package com.m7.wide.tagedit;

import java.util.LinkedHashMap;
import java.util.Map;

import com.m7.wide.mldoc.DocFragmentElem;

public class TagEditorEvent {
	private Object mSource;
	private DocFragmentElem mDocFragment;
	private Map mAttrValues = new LinkedHashMap();

	public TagEditorEvent(Object source) {
		mSource = source;
	}

	public Object getSource() { return mSource; }
	/** The tag as it is to become, when the change is more than attribute values. */
	public DocFragmentElem getDocFragment() { return mDocFragment; }
	public void setDocFragment(DocFragmentElem fragment) { mDocFragment = fragment; }
	public Map getAttrValues() { return mAttrValues; }
	public void setAttrValues(Map values) { mAttrValues = values; }
}
