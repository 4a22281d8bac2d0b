// Stand-in for the host IDE framework: where a reference stands in the referring artifact's file.
package com.m7.wide.project.artifact;

import java.io.IOException;

import com.m7.util.FileUtil;

public class ArtifactRefLocation {
	private int mOffset;
	private int mLength;
	private byte mKind;
	private boolean mValidate;

	public ArtifactRefLocation(int offset, int length, byte kind, boolean validate) {
		mOffset = offset;
		mLength = length;
		mKind = kind;
		mValidate = validate;
	}

	public int getOffset() { return mOffset; }
	public int getLength() { return mLength; }
	/** 1 a plain reference, 4 a message key, 0x10 a Java type. */
	public byte getKind() { return mKind; }
	/** Whether a change of the target makes the referring file be validated again. */
	public boolean isValidate() { return mValidate; }

	/**
	 * The text of the tag that holds the location, in the file's text (read from the file when
	 * null); the location's own text when it is not in a tag.
	 */
	public static String getTagText(IFileArtifact file, String fileText, ArtifactRefLocation loc) {
		try {
			String text = fileText != null ? fileText : new String(FileUtil.readFile(file.getDefinitionFile()), "UTF-8");
			int end = Math.min(text.length(), loc.mOffset + loc.mLength);
			int open = text.lastIndexOf('<', loc.mOffset), close = text.indexOf('>', end);
			if (open >= 0 && text.lastIndexOf('>', loc.mOffset - 1) < open && close >= 0) return text.substring(open, close + 1);
			return text.substring(loc.mOffset, end);
		}
		catch (IOException | RuntimeException e) {
			return null;
		}
	}

	public boolean equals(Object o) {
		return o instanceof ArtifactRefLocation && ((ArtifactRefLocation) o).mOffset == mOffset
			&& ((ArtifactRefLocation) o).mLength == mLength && ((ArtifactRefLocation) o).mKind == mKind;
	}

	public int hashCode() {
		return mOffset * 31 + mLength;
	}

	public String toString() {
		return mOffset + "+" + mLength;
	}
}
