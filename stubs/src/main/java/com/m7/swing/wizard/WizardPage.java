// Stand-in for the host IDE framework: a page of a Swing wizard, filled in createContents.
package com.m7.swing.wizard;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class WizardPage extends JPanel {
	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	/** Message kinds. */
	public static final int NONE = 0, INFORMATION = 1, WARNING = 2, ERROR = 3;

	private String mTitle;
	private String mDescription;
	private String mMessage;
	private int mMessageType;
	private String mError;
	private boolean mPageComplete = true;
	private boolean mCreated;
	private Wizard mWizard;

	public WizardPage(String name) {
		setName(name);
	}

	public String getTitle() { return mTitle; }
	public void setTitle(String title) { mTitle = title; }
	public String getDescription() { return mDescription; }
	public void setDescription(String description) { mDescription = description; }
	public String getMessage() { return mMessage; }
	public int getMessageType() { return mMessageType; }
	public void setMessage(String message) { setMessage(message, INFORMATION); }

	/** Sets the message, which replaces the error. */
	public void setMessage(String message, int type) {
		mMessage = message;
		mMessageType = message == null ? NONE : type;
		mError = null;
		changed();
	}

	public String getError() { return mError; }
	public void setError(String error) { mError = error; changed(); }
	public boolean isPageComplete() { return mPageComplete; }
	public void setPageComplete(boolean complete) { mPageComplete = complete; changed(); }

	/** Lets the wizard's dialog show the page's new state. */
	private void changed() {
		if (getWizardDialog() != null) getWizardDialog().updateButtons();
	}

	public Wizard getWizard() { return mWizard; }
	public void setWizard(Wizard wizard) { mWizard = wizard; }

	public WizardDialog getWizardDialog() {
		return mWizard == null ? null : mWizard.getContainer();
	}

	/** Fills the page; called once, before it is first shown. */
	protected void createContents() {
	}

	boolean isCreated() {
		return mCreated;
	}

	/** Makes the page's contents when they are not made yet. */
	public void ensureCreated() {
		if (!mCreated) {
			mCreated = true;
			createContents();
		}
	}

	/** The page is about to be shown. */
	public void entering() {
	}

	/** The page is being left. */
	public void exited() {
	}

	public WizardPage getNextPage() {
		return mWizard == null ? null : mWizard.getNextPage(this);
	}

	/** Whether Next is offered: the page is complete and has a next page. */
	public boolean canFlipToNextPage() {
		return isPageComplete() && getNextPage() != null;
	}

	public String toString() {
		return getName();
	}
}
