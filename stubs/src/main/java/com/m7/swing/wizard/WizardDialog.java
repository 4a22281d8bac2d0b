// Stand-in for the host IDE framework: shows a wizard page by page (Back, Next, Finish, Cancel).
package com.m7.swing.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.wide.dialog.ModalDialog;

/**
 * A driver (tests) or the user moves through the pages with next(), back() and finish(); finish
 * runs the wizard's performFinish and closes the dialog when it succeeds.
 */
public class WizardDialog extends ModalDialog {
	private Wizard mWizard;
	private WizardPage mCurrent;
	private JPanel mPages = new JPanel(new CardLayout());
	private JLabel mHeader = new JLabel();
	private boolean mFinished;

	public WizardDialog(Wizard wizard) {
		mWizard = wizard;
		wizard.setDialog(this);
		setTitle(wizard.getWindowTitle());
		JPanel content = new JPanel(new BorderLayout());
		content.add(mHeader, BorderLayout.NORTH);
		content.add(mPages, BorderLayout.CENTER);
		setContent(content);
		setButtons("Finish", "Cancel");
	}

	/** Shows the wizard; true when it finished. */
	public static boolean interact(Wizard wizard) {
		WizardDialog dlg = new WizardDialog(wizard);
		dlg.pack();
		dlg.setVisible(true);
		return !dlg.isCancelled();
	}

	public Wizard getWizard() {
		return mWizard;
	}

	public WizardPage getCurrentPage() {
		return mCurrent;
	}

	public boolean show() {
		mFinished = false;
		if (mWizard.getPages().isEmpty()) mWizard.addPages();
		setTitle(mWizard.getWindowTitle());
		if (mWizard.getStartingPage() != null) showPage(mWizard.getStartingPage());
		boolean ok = super.show();
		return ok && mFinished;
	}

	/** Shows a page: the page shown before is left, the new one made if need be, then told it is entered. */
	public void showPage(WizardPage page) {
		if (page == null) return;
		if (mCurrent != null && mCurrent != page) mCurrent.exited();
		page.ensureCreated();
		if (page.getParent() == null) mPages.add(page, page.getName());
		mCurrent = page;
		page.entering();
		mHeader.setText(page.getTitle());
		((CardLayout) mPages.getLayout()).show(mPages, page.getName());
	}

	/** Leaves the current page for the next one; false when the page does not let it. */
	public boolean next() {
		if (mCurrent == null || !mCurrent.canFlipToNextPage()) return false;
		WizardPage next = mCurrent.getNextPage();
		if (next == null) return false;
		showPage(next);
		return true;
	}

	public boolean back() {
		WizardPage prev = mCurrent == null ? null : mWizard.getPreviousPage(mCurrent);
		if (prev == null) return false;
		showPage(prev);
		return true;
	}

	/** Finishes the wizard; false (and the wizard stays) when a page is not complete or performFinish fails. */
	public boolean finish() {
		if (mCurrent != null) {
			if (!mCurrent.isPageComplete()) return false;
			mCurrent.exited();
		}
		if (!mWizard.canFinish()) return false;
		// the pages never shown are made too, with their first values, as the wizard's finish reads them
		for (WizardPage p : new java.util.ArrayList<WizardPage>(mWizard.getPages())) p.ensureCreated();
		if (!mWizard.performFinish()) return false;
		mFinished = true;
		choose(0);
		return true;
	}

	/** Closes the wizard without finishing. */
	public void cancel() {
		choose(1);
	}

	public void choose(int index) {
		if (index == 0 && !mFinished) {
			if (!finish()) return;
		}
		super.choose(index);
	}
}
