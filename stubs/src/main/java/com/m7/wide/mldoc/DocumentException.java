// Stand-in for the host IDE framework: a document that cannot be read or made.
package com.m7.wide.mldoc;

public class DocumentException extends Exception {
	public DocumentException(String message) {
		super(message);
	}

	public DocumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
