// Stand-in for the host IDE framework: a configuration file of the IDE could not be read.
package com.m7.wide;

public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}

	public ConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
