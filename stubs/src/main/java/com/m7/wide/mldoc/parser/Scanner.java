// Stand-in for the host IDE framework: splits XML, HTML and JSP text into tokens and scans tags.
package com.m7.wide.mldoc.parser;

import com.m7.wide.mldoc.Document;

public class Scanner {
	public static final int TEXT = 1, COMMENT = 2, START_TAG = 3, END_TAG = 4, DIRECTIVE = 5, SCRIPT = 6, DECLARATION = 7;

	private final String mText;
	private final boolean mJsp;
	private int mPos;

	/** The current token. */
	public int mKind;
	public int mStart;
	public int mEnd;
	/** The start tag or directive of the token, or the name of an end tag. */
	public ScannerTagInfo mTagInfo;
	public String mEndTagName;

	public Scanner(String text, boolean jsp) {
		mText = text;
		mJsp = jsp;
	}

	/** Scans a start tag, or a JSP directive ("<%@ taglib ... %>", named by its directive name). */
	public static ScannerTagInfo scanTag(String tagText, Document doc) {
		if (tagText == null || !tagText.startsWith("<")) return null;
		ScannerTagInfo info = new ScannerTagInfo();
		boolean directive = tagText.startsWith("<%@");
		int pos = directive ? 3 : 1;
		pos = skipWhite(tagText, pos);
		int nameStart = pos;
		while (pos < tagText.length() && isNameChar(tagText.charAt(pos))) pos++;
		info.mName = tagText.substring(nameStart, pos);
		scanAttributes(tagText, pos, info);
		String t = tagText.trim();
		info.mSelfEnded = !directive && t.endsWith("/>");
		return info;
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == ':' || c == '-' || c == '_' || c == '.';
	}

	private static int skipWhite(String s, int pos) {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
		return pos;
	}

	private static void scanAttributes(String s, int pos, ScannerTagInfo info) {
		while (true) {
			pos = skipWhite(s, pos);
			if (pos >= s.length()) return;
			char c = s.charAt(pos);
			if (c == '>' || c == '/' || c == '%') return;
			if (s.startsWith("<%", pos)) { // a scriptlet among the attributes
				int end = s.indexOf("%>", pos);
				if (end < 0) return;
				pos = end + 2;
				continue;
			}
			int nameStart = pos;
			while (pos < s.length() && isNameChar(s.charAt(pos))) pos++;
			if (pos == nameStart) { pos++; continue; }
			String name = s.substring(nameStart, pos);
			info.mNameOffsets.put(name, nameStart);
			int p = skipWhite(s, pos);
			if (p < s.length() && s.charAt(p) == '=') {
				p = skipWhite(s, p + 1);
				if (p < s.length() && (s.charAt(p) == '"' || s.charAt(p) == '\'')) {
					char q = s.charAt(p);
					int vs = p + 1, ve = vs;
					while (ve < s.length() && s.charAt(ve) != q) {
						if (s.startsWith("<%", ve)) {
							int e = s.indexOf("%>", ve);
							ve = e < 0 ? s.length() : e + 2;
						}
						else ve++;
					}
					info.mValues.put(name, new StringPos(s.substring(vs, Math.min(ve, s.length())), vs, Math.min(ve, s.length()) - vs));
					info.mQuotes.put(name, q);
					pos = Math.min(ve + 1, s.length());
				}
				else {
					int vs = p;
					while (p < s.length() && !Character.isWhitespace(s.charAt(p)) && s.charAt(p) != '>'
						&& !s.startsWith("/>", p)) p++;
					info.mValues.put(name, new StringPos(s.substring(vs, p), vs, p - vs));
					info.mQuotes.put(name, (char) 0);
					pos = p;
				}
			}
			else {
				info.mValues.put(name, new StringPos(null, pos, -1));
			}
		}
	}

	/** Moves to the next token; false at the end of the text. */
	public boolean next() {
		mTagInfo = null;
		mEndTagName = null;
		if (mPos >= mText.length()) return false;
		mStart = mPos;
		String s = mText;
		int p = mPos;
		if (s.startsWith("<!--", p)) {
			token(COMMENT, end(p, "-->"));
		}
		else if (mJsp && s.startsWith("<%--", p)) {
			token(COMMENT, end(p, "--%>"));
		}
		else if (mJsp && s.startsWith("<%@", p)) {
			int e = end(p, "%>");
			token(DIRECTIVE, e);
			mTagInfo = scanTag(s.substring(p, e), null);
		}
		else if (mJsp && s.startsWith("<%", p)) {
			token(SCRIPT, end(p, "%>"));
		}
		else if (s.startsWith("<![CDATA[", p)) {
			token(TEXT, end(p, "]]>"));
		}
		else if (s.startsWith("<?", p)) {
			token(DECLARATION, end(p, "?>"));
		}
		else if (s.startsWith("<!", p)) {
			int depth = 0, e = p + 2;
			for (; e < s.length(); e++) {
				char c = s.charAt(e);
				if (c == '[') depth++;
				else if (c == ']') depth--;
				else if (c == '>' && depth <= 0) break;
			}
			token(DECLARATION, Math.min(e + 1, s.length()));
		}
		else if (s.startsWith("</", p) && p + 2 < s.length() && isNameChar(s.charAt(p + 2))) {
			int e = s.indexOf('>', p);
			e = e < 0 ? s.length() : e + 1;
			token(END_TAG, e);
			mEndTagName = s.substring(p + 2, e).replace(">", "").trim();
		}
		else if (s.startsWith("<", p) && p + 1 < s.length() && (Character.isLetter(s.charAt(p + 1)) || s.charAt(p + 1) == '_')) {
			int e = tagEnd(p);
			token(START_TAG, e);
			mTagInfo = scanTag(s.substring(p, e), null);
		}
		else {
			int e = p + 1;
			while (e < s.length() && s.charAt(e) != '<') e++;
			token(TEXT, e);
		}
		return true;
	}

	private void token(int kind, int end) {
		mKind = kind;
		mEnd = end;
		mPos = end;
	}

	private int end(int from, String terminator) {
		int e = mText.indexOf(terminator, from + 2);
		return e < 0 ? mText.length() : e + terminator.length();
	}

	/** The end of a start tag: its '>' outside quotes and scriptlets, or before a stray '<'. */
	private int tagEnd(int p) {
		String s = mText;
		char quote = 0;
		for (int i = p + 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (mJsp && s.startsWith("<%", i)) {
				int e = s.indexOf("%>", i);
				if (e < 0) return s.length();
				i = e + 1;
				continue;
			}
			if (quote != 0) {
				if (c == quote) quote = 0;
			}
			else if (c == '"' || c == '\'') {
				char prev = s.charAt(i - 1);
				if (prev == '=' || Character.isWhitespace(prev)) quote = c;
			}
			else if (c == '>') return i + 1;
			else if (c == '<') return i;
		}
		return s.length();
	}
}
