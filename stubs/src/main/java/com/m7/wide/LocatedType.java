// Stand-in for the host IDE framework: a Java type of the project and the file that holds it.
package com.m7.wide;

import java.io.File;

public class LocatedType {
	private String mTypeName;
	private File mTypeLocation;

	public LocatedType(String typeName, File typeLocation) {
		mTypeName = typeName;
		mTypeLocation = typeLocation;
	}

	public String getTypeName() { return mTypeName; }
	/** The .class or .java file, or null when unknown. */
	public File getTypeLocation() { return mTypeLocation; }
}
