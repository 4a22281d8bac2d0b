package com.m7.wide.struts;

import com.m7.wide.ResourceUtil;

import java.util.ResourceBundle;

/**
 * Utility methods for resource handling in Struts plugin.
 */
public class StrutsResourceUtil extends ResourceUtil {
	private static StrutsResourceUtil instance = null;
    
	/**
	 * Returns an instance.
	 * 
	 * @return StrutsResourceUtil
	 */
	synchronized public static StrutsResourceUtil getInstance() {
		// Created on first use. The method is synchronized, so concurrent first calls still share
		// one instance.
		if (instance == null) {
			instance = new StrutsResourceUtil();
		}
		return instance;		
	}
	
	/**
	 * Returns the message stored under the given key in the
	 * ResourceBundle with the given base name.
	 * 
	 * @return String
	 */
	public String getMessage(String baseName, String key) {
		// A missing bundle or key throws MissingResourceException instead of returning null.
		ResourceBundle rb = ResourceBundle.getBundle(baseName);		
		
		return rb.getString(key);
	}

}
