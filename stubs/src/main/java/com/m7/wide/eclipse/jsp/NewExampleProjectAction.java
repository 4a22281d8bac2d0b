// Stand-in for the host IDE framework: the action that makes an example project; a plain stand-in that reports it.
package com.m7.wide.eclipse.jsp;

public class NewExampleProjectAction {
	private String mExampleId;

	public NewExampleProjectAction(String exampleId) {
		mExampleId = exampleId;
	}

	public String getExampleId() {
		return mExampleId;
	}

	/** Would copy the example into a new project; the examples are not here. */
	public void run() {
		System.out.println("new example project " + mExampleId);
	}
}
