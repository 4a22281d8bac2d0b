// Stand-in for the host IDE framework: the host's loggers, printing to standard error.
package com.m7.wide;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

public class LogMgr {
	private static Log sUnhandled;

	public static synchronized Log getUnhandledExceptionLogger() {
		if (sUnhandled == null) sUnhandled = getLog("unhandled");
		return sUnhandled;
	}

	public static Log getLog(String name) {
		SimpleLog log = new SimpleLog(name);
		log.setLevel(SimpleLog.LOG_LEVEL_WARN);
		return log;
	}
}
