// Stand-in for the host IDE framework: shows a wizard page by page (Back, Next, Finish, Cancel).
package com.m7.swing.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.m7.wide.dialog.ModalDialog;

/**
 * A driver (tests) or the user moves through the pages with next(), back() and finish(); finish
 * runs the wizard's performFinish and closes the dialog when it succeeds.
 */
public class WizardDialog extends ModalDialog {
	private Wizard mWizard;
	private WizardPage mCurrent;
	/**
	 * The pages, scrolled in the window: at least the wizard's page size, and the page shown at
	 * least as big as its contents need, even where it asks for less.
	 */
	private JPanel mPages = new JPanel(new CardLayout()) {
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize(), w = mWizard.getPreferredPageDimension();
			Dimension p = mCurrent == null || mCurrent.getLayout() == null ? d : mCurrent.getLayout().minimumLayoutSize(mCurrent);
			return new Dimension(Math.max(Math.max(d.width, p.width), w.width), Math.max(Math.max(d.height, p.height), w.height));
		}
	};
	private JLabel mHeader = new JLabel();
	private JLabel mMessage = new JLabel();
	private JButton mBack = new JButton("< Back");
	private JButton mNext = new JButton("Next >");
	private boolean mFinished;

	public WizardDialog(Wizard wizard) {
		mWizard = wizard;
		wizard.setDialog(this);
		setTitle(wizard.getWindowTitle());
		JPanel content = new JPanel(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout());
		header.add(mHeader, BorderLayout.NORTH);
		header.add(mMessage, BorderLayout.SOUTH);
		header.setBorder(WizardPage.EMPTY_BORDER);
		content.add(header, BorderLayout.NORTH);
		content.add(new JScrollPane(mPages), BorderLayout.CENTER);
		JPanel moves = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		moves.add(mBack);
		moves.add(mNext);
		content.add(moves, BorderLayout.SOUTH);
		mBack.addActionListener(e -> back());
		mNext.addActionListener(e -> next());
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
		mPages.revalidate();
		updateButtons();
	}

	/** Shows the current page's error, else its message or description, and Back and Next as it allows. */
	public void updateButtons() {
		if (mCurrent == null) return;
		String error = mCurrent.getError();
		String message = error != null ? error : mCurrent.getMessage() != null ? mCurrent.getMessage() : mCurrent.getDescription();
		// wrapped at the pages' width
		mMessage.setText(message == null || message.length() == 0 ? " " : "<html><body style='width: " + mWizard.getPreferredPageDimension().width
			+ "px'>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</body></html>");
		mMessage.setForeground(error != null ? Color.RED : mHeader.getForeground());
		mBack.getParent().setVisible(mWizard.needsPreviousAndNextButtons());
		mBack.setEnabled(mWizard.getPreviousPage(mCurrent) != null);
		mNext.setEnabled(mCurrent.canFlipToNextPage());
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
