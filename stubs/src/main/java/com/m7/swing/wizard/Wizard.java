// Stand-in for the host IDE framework: a Swing wizard: pages in order and what finishing does.
package com.m7.swing.wizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class Wizard {
	private String mWindowTitle;
	private String mHelpId;
	private List<WizardPage> mPages = new ArrayList<WizardPage>();
	private WizardDialog mDialog;

	public Wizard() {
	}

	public String getWindowTitle() { return mWindowTitle; }
	public void setWindowTitle(String title) { mWindowTitle = title; }
	public String getHelpId() { return mHelpId; }
	public void setHelpId(String helpId) { mHelpId = helpId; }

	/** Adds the wizard's pages; called before the wizard is shown. */
	protected void addPages() {
	}

	public void addPage(WizardPage page) {
		page.setWizard(this);
		mPages.add(page);
	}

	public void removePage(WizardPage page) {
		mPages.remove(page);
	}

	public List<WizardPage> getPages() {
		return mPages;
	}

	public WizardPage getPage(String name) {
		for (WizardPage p : mPages) if (name.equals(p.getName())) return p;
		return null;
	}

	public WizardPage getStartingPage() {
		return mPages.isEmpty() ? null : mPages.get(0);
	}

	/** The page after the given one in order, or null. */
	public WizardPage getNextPage(WizardPage page) {
		int i = mPages.indexOf(page);
		return i >= 0 && i + 1 < mPages.size() ? mPages.get(i + 1) : null;
	}

	public WizardPage getPreviousPage(WizardPage page) {
		int i = mPages.indexOf(page);
		return i > 0 ? mPages.get(i - 1) : null;
	}

	/** Whether every page is complete. */
	public boolean canFinish() {
		for (WizardPage p : mPages) if (p.isCreated() && !p.isPageComplete()) return false;
		return true;
	}

	/** Does the wizard's work; false keeps the wizard open. */
	public boolean performFinish() {
		return true;
	}

	public boolean needsPreviousAndNextButtons() {
		return mPages.size() > 1;
	}

	public Dimension getPreferredPageDimension() {
		return new Dimension(500, 350);
	}

	public WizardDialog getContainer() {
		return mDialog;
	}

	void setDialog(WizardDialog dialog) {
		mDialog = dialog;
	}

	public void dispose() {
	}
}
