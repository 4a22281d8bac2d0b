package com.m7.wide.struts.config;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

import java.util.HashMap;
import java.util.Map;

public abstract class StrutsConfigTagElem extends TagElem {

	public StrutsConfigTagElem(Document doc) {
		super(doc);
	}

	/**
	 * Returns the class name to use when modifying the table of <set-property>.  
	 */
	public String getClassNameForSetProperty() {
		AttributeValue av = getAttributeValue("className");
		String text = null;
		if (av != null) {
			text = av.getString();
		}
		// An explicit className attribute always wins over the subclass default, which may be
		// null.
		if (text != null) {
			return text;
		}
		return getDefaultConfigurationBean();
	}
	
	/**
	 * Returns the default configuration bean for this element, or null if it is unknown.
	 * The className attribute, if present, takes precedence over this value.
	 */
	protected String getDefaultConfigurationBean() {
		return null;
	}

	/**
	 * Returns the property to value map of the set-property elements of this element.
	 */
	public Map getSetProperties() {
		int childCount = getChildrenCount();
		Map properties = new HashMap(childCount);

		// Only direct children are scanned, so set-property tags nested deeper are ignored.
		for (int i = 0; i < childCount; i++) {
			DocumentElement childElement = getChild(i);
			if (childElement.getType() == DocumentElement.TAG) {
				if (childElement.getTagDefinition().getName().equals("set-property")) {
					String name = ElementUtil.getFixedAttrValue(childElement, "property");
					String value = ElementUtil.getFixedAttrValue(childElement, "value");
					// An entry is kept only when both property and value are present. When a
					// property repeats, the last value wins.
					if (name != null && value != null) {
						properties.put(name, value);
					}
				}
			} 
		}
		return properties;
	}
}
