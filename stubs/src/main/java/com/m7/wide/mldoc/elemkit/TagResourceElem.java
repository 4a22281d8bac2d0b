// Stand-in for the host IDE framework: a tag that shows a message of a bundle (a key and a bundle).
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.webapp.Localizer;

public class TagResourceElem extends TagElem {
	public TagResourceElem(Document doc) {
		super(doc);
	}

	/** The plug-in whose localizer names the tag's bundles: the one whose .tlei bound the tag. */
	public String getLocalizerPluginType() {
		java.net.URL tlei = getTagDefinition().getExtraInfoUrl();
		for (com.m7.wide.webapp.WebAppPlugin p : getDocument().getWebApp().getPlugins()) {
			if (com.m7.util.UrlUtil.isParentUrl(p.getMetaData().getUrl(), tlei)) return p.getMetaData().getPluginType();
		}
		return null;
	}

	protected String getBundleAttrName() {
		return "bundle";
	}

	protected String getKeyAttrName() {
		return "key";
	}

	/** The base name of the tag's bundle; null for the default bundle. */
	public String getBundleBaseName() {
		String bundle = ElementUtil.getFixedAttrValue(this, getBundleAttrName());
		if (bundle == null) return null;
		Localizer l = getDocument().getCompoundLocalizer().getLocalizerByPluginType(getLocalizerPluginType());
		return l == null ? null : l.getBaseName(bundle);
	}

	/** Sets the bundle to the key the localizer gives the base name; none for the default bundle. */
	public void setBundleBaseName(String baseName) {
		Localizer l = baseName == null ? null : getDocument().getCompoundLocalizer().getLocalizerByPluginType(getLocalizerPluginType());
		String bundle = l == null ? null : l.getBundleName(baseName);
		setAttributeValue(getBundleAttrName(), bundle == null ? null : new AttributeValue(bundle));
	}

	/** Whether the tag names a bundle that its plug-in's localizer does not declare. */
	public boolean isBundleUndeclared() {
		return ElementUtil.getFixedAttrValue(this, getBundleAttrName()) != null && getBundleBaseName() == null;
	}

	/** Reports a key that the tag's bundle lacks. */
	public void validate(java.util.List errors) {
		if (!isBundleUndeclared()) ValidationUtil.validateResourceRef(this, getBundleBaseName(), getResourceKey(), getLocalizerPluginType(), errors);
	}

	public String getResourceKey() {
		return ElementUtil.getFixedAttrValue(this, getKeyAttrName());
	}

	public void setResourceKey(String key) {
		setAttributeValue(getKeyAttrName(), key == null ? null : new AttributeValue(key));
	}
}
