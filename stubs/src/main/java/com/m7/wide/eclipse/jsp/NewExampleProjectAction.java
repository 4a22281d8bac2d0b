// Stand-in for the host IDE framework: the action that makes an example project; a plain stand-in that reports it.
package com.m7.wide.eclipse.jsp;

import org.eclipse.jface.action.Action;

/** A workbench action (menu entry) that the host creates with no arguments and runs. */
public class NewExampleProjectAction extends Action {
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
