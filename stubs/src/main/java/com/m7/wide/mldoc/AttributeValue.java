// Stand-in for the host IDE framework: the value of a tag attribute.
package com.m7.wide.mldoc;

/** A literal string (kind 1), a JSP expression "<%= %>" (kind 2) or an EL expression "${}" (kind 3). */
public class AttributeValue implements Cloneable {
	public static final int LITERAL = 1;
	public static final int EXPRESSION = 2;
	public static final int EL = 3;

	private String mString;
	private int mKind;

	public AttributeValue(String text) {
		this(text, true);
	}

	/** With parse false the text is taken as a literal even when it looks like an expression. */
	public AttributeValue(String text, boolean parse) {
		mString = text;
		mKind = LITERAL;
		if (parse && text != null) {
			String t = text.trim();
			if (t.startsWith("<%=") && t.endsWith("%>")) mKind = EXPRESSION;
			else if (t.contains("${") || t.contains("#{")) mKind = EL;
		}
	}

	public String getString() {
		return mString;
	}

	public int getKind() {
		return mKind;
	}

	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean equals(Object o) {
		return o instanceof AttributeValue && mKind == ((AttributeValue) o).mKind
			&& String.valueOf(mString).equals(String.valueOf(((AttributeValue) o).mString));
	}

	public int hashCode() {
		return String.valueOf(mString).hashCode();
	}

	public String toString() {
		return mString;
	}
}
