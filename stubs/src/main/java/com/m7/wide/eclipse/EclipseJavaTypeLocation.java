// Stand-in for the host IDE framework: a place in a Java type (for a type with no source file of its own).
package com.m7.wide.eclipse;

import org.eclipse.jdt.core.IType;

import com.m7.wide.Location;

public class EclipseJavaTypeLocation extends Location {
	private IType mType;

	public EclipseJavaTypeLocation(IType type, int offset, int length) {
		super(null, offset, length);
		mType = type;
	}

	public IType getType() {
		return mType;
	}

	public String toString() {
		return mType.getFullyQualifiedName() + "@" + getOffset() + "+" + getLength();
	}
}
