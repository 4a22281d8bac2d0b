// Stand-in for the host IDE framework: a scanned start tag or directive, with its attributes' places.
package com.m7.wide.mldoc.parser;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScannerTagInfo {
	String mName;
	boolean mSelfEnded;
	/** Value places (offsets in the scanned text, inside the quotes); a value-less attribute has length -1. */
	Map<String, StringPos> mValues = new LinkedHashMap<String, StringPos>();
	/** Where each attribute's name starts. */
	Map<String, Integer> mNameOffsets = new LinkedHashMap<String, Integer>();
	Map<String, Character> mQuotes = new LinkedHashMap<String, Character>();

	/** The qualified name, e.g. "html:form". */
	public String getName() { return mName; }
	public boolean isSelfEnded() { return mSelfEnded; }
	public Map<String, StringPos> getAttributeValues() { return mValues; }

	public StringPos getAttributeValue(String name) {
		return mValues.get(name);
	}

	public int getAttributeNameOffset(String name) {
		Integer off = mNameOffsets.get(name);
		return off == null ? -1 : off;
	}

	public char getQuote(String name) {
		Character q = mQuotes.get(name);
		return q == null ? '"' : q;
	}
}
