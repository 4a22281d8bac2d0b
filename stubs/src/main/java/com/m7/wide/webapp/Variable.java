// Stand-in for the host IDE framework: a variable a page can use (scripting variable, bean, form bean).
package com.m7.wide.webapp;

public class Variable {
	/** Scope codes. */
	public static final int PAGE = 1, REQUEST = 2, SESSION = 3, APPLICATION = 4, TAG = 5, NESTED = 7;

	private String mName;
	private DataType mType;
	private int mScope;
	private boolean mScriptable = true;
	private boolean mValidation = true;
	private com.m7.wide.FileMessage mErrorMessage;

	public Variable(String name, DataType type, int scope) {
		mName = name;
		mType = type;
		mScope = scope;
	}

	public String getName() { return mName; }
	public DataType getType() { return mType; }
	public void setType(DataType type) { mType = type; }
	public int getScope() { return mScope; }
	/** Whether the page's Java code sees it (not only tags and EL). */
	public boolean isScriptable() { return mScriptable; }
	public void setScriptable(boolean scriptable) { mScriptable = scriptable; }
	/** Whether references to it are checked. */
	public boolean isValidation() { return mValidation; }
	public void setValidation(boolean validation) { mValidation = validation; }
	public com.m7.wide.FileMessage getErrorMessage() { return mErrorMessage; }
	public void setErrorMessage(com.m7.wide.FileMessage message) { mErrorMessage = message; }

	public static String getScopeName(int scope) {
		switch (scope) {
			case PAGE: return "page";
			case REQUEST: return "request";
			case SESSION: return "session";
			case APPLICATION: return "application";
			case NESTED: return "nested";
			default: return "tag";
		}
	}

	public String toString() {
		return mName + " : " + mType;
	}
}
