// Stand-in for the host IDE framework: a message text with MessageFormat arguments ({0}, {1}, ...).
package com.m7.wide.jstudio.util;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RsrcMsg {
	private static final Pattern ARG = Pattern.compile("\\{(\\d+)(,[^}]*)?\\}");
	private String mText;

	public RsrcMsg(String text) {
		mText = text;
	}

	/** The argument positions the text uses. */
	public Set<Integer> getUsedArgPositions() {
		Set<Integer> set = new TreeSet<Integer>();
		Matcher m = ARG.matcher(mText == null ? "" : mText.replaceAll("'[^']*'", ""));
		while (m.find()) set.add(Integer.valueOf(m.group(1)));
		return set;
	}

	public String getText() {
		return mText;
	}
}
