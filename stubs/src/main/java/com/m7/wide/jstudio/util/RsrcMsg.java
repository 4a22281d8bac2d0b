// Stand-in for the host IDE framework: a message text with MessageFormat arguments ({0}, {1}, ...).
package com.m7.wide.jstudio.util;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RsrcMsg {
	private static final Pattern ARG = Pattern.compile("\\{(\\d+)(,[^}]*)?\\}");
	private String mText;
	private Map<Integer, ArgDisplayInfo> mArgs = new HashMap<Integer, ArgDisplayInfo>();

	/** The text shown for one argument, in the given color (null = plain). */
	public static class ArgDisplayInfo {
		String mText;
		Color mColor;

		public ArgDisplayInfo(String text, Color color) {
			mText = text;
			mColor = color;
		}
	}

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

	public void setArg(Integer position, ArgDisplayInfo info) {
		mArgs.put(position, info);
	}

	/**
	 * The text as HTML, set arguments filled in (colored where asked), unset ones left as {n}; each
	 * argument is a link whose href is its position.
	 */
	public String getHtmlMsg() {
		String text = mText == null ? "" : mText;
		StringBuilder sb = new StringBuilder("<html>");
		Matcher m = ARG.matcher(text);
		int last = 0;
		while (m.find()) {
			sb.append(escape(text.substring(last, m.start()))).append("<a href=\"").append(m.group(1)).append("\">");
			ArgDisplayInfo info = mArgs.get(Integer.valueOf(m.group(1)));
			if (info == null) sb.append(escape(m.group()));
			else if (info.mColor == null) sb.append(escape(info.mText));
			else sb.append(String.format("<font color=\"#%06x\">", info.mColor.getRGB() & 0xffffff))
					.append(escape(info.mText)).append("</font>");
			sb.append("</a>");
			last = m.end();
		}
		return sb.append(escape(text.substring(last))).append("</html>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
