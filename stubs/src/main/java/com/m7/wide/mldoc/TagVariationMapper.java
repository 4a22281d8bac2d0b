// Stand-in for the host IDE framework: picks a tag's variation (another element class and view) from its attributes.
package com.m7.wide.mldoc;

import java.util.Map;

import com.m7.wide.mleditor.ElemView;

public interface TagVariationMapper {
	/** The variation for a tag with these attributes (name to value string), or null for the tag itself. */
	String computeVariationName(String tagName, Map attributes);

	/** Presets a new tag of a variation. */
	void initTag(TagElem elem);

	String computeViewClassName(TagElem elem);

	Class computeViewClass(TagElem elem);

	void initView(ElemView view);
}
