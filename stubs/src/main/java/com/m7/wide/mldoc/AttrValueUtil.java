// Stand-in for the host IDE framework: attribute value helpers.
package com.m7.wide.mldoc;

public class AttrValueUtil {
	/** The attribute's value when it is there and not empty, else null. */
	public static AttributeValue getNonEmptyAttrValue(DocumentElement elem, String name) {
		AttributeValue av = elem.getAttributeValue(name);
		return av == null || av.getString() == null || av.getString().trim().length() == 0 ? null : av;
	}

	/** The text of a value as a user sees it; null for no value. */
	public static String getAttrValueText(AttributeValue av, DocumentElement elem) {
		return av == null ? null : av.getString();
	}

	/** A new value for an attribute of the element; parse false takes the text as it is. */
	public static AttributeValue newAttrValue(DocumentElement elem, String attrName, String text, boolean parse) {
		return text == null ? null : new AttributeValue(text, parse);
	}

	/** The variable and property a value names ("bean.prop" or "${bean.prop}"), looked up where the element is. */
	public static com.m7.wide.webapp.ValueReference getAttrValueRef(AttributeValue av, DocumentElement elem) {
		String text = av == null ? null : av.getString();
		if (text == null) return null;
		text = text.trim();
		if (text.startsWith("${") && text.endsWith("}")) text = text.substring(2, text.length() - 1).trim();
		int dot = text.indexOf('.');
		String name = dot < 0 ? text : text.substring(0, dot);
		Document doc = elem.getDocument();
		com.m7.wide.webapp.Variable var = doc instanceof com.m7.wide.mldoc.elemkit.VariableScope
				? ((com.m7.wide.mldoc.elemkit.VariableScope) doc).getVariable(name, elem) : null;
		if (var == null) var = new com.m7.wide.webapp.Variable(name, null, com.m7.wide.webapp.Variable.PAGE);
		return new com.m7.wide.webapp.ValueReference(var, dot < 0 ? null : text.substring(dot + 1));
	}
}
