// Stand-in for the host IDE framework: the base of the host's modal dialogs.
package com.m7.wide.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * setVisible(true) shows the dialog and waits: a driver that a test installed answers it; with a
 * display, a real modal window does; without one, the dialog is cancelled.
 */
public class ModalDialog {
	/** Answers dialogs in place of a user; returns false to cancel. */
	public interface Driver {
		boolean interact(ModalDialog dialog);
	}

	private static Driver sDriver;

	private String mTitle;
	private JComponent mContent;
	private boolean mCancelled = true;
	private String[] mButtons = { "OK", "Cancel" };
	private int mChoice = -1;
	private Object mUserObject;
	private boolean mOkEnabled = true;
	private JButton mOkButton;

	/** Installs the driver (null: the user again). */
	public static void setDriver(Driver driver) {
		sDriver = driver;
	}

	public static Driver getDriver() {
		return sDriver;
	}

	public String getTitle() { return mTitle; }
	public void setTitle(String title) { mTitle = title; }
	public JComponent getContent() { return mContent; }
	public void setContent(JComponent content) { mContent = content; }

	/** The button labels, the first one confirms. */
	protected void setButtons(String... labels) {
		mButtons = labels;
	}

	public String[] getButtons() {
		return mButtons;
	}

	/** Enables the confirming button; while it is disabled the dialog cannot be confirmed. */
	protected void setOkEnabled(boolean enabled) {
		mOkEnabled = enabled;
		if (mOkButton != null) mOkButton.setEnabled(enabled);
	}

	/** What the dialog edits (a tag editor, a wizard), for a driver. */
	public Object getUserObject() { return mUserObject; }
	public void setUserObject(Object o) { mUserObject = o; }

	public boolean isCancelled() { return mCancelled; }
	/** The index of the button chosen, -1 when the dialog was closed. */
	public int getChoice() { return mChoice; }

	/** Chooses a button (a driver's answer). */
	public void choose(int index) {
		if (index == 0 && !mOkEnabled) return;
		mChoice = index;
		mCancelled = index != 0;
	}

	public void pack() {
	}

	public void setVisible(boolean visible) {
		if (visible) show();
	}

	/** Shows the dialog and waits for the answer; returns true when it was confirmed. */
	public boolean show() {
		mCancelled = true;
		mChoice = -1;
		if (sDriver != null) {
			boolean ok = sDriver.interact(this);
			if (mChoice < 0) choose(ok ? 0 : mButtons.length - 1);
		}
		else if (!GraphicsEnvironment.isHeadless()) showWindow();
		if (!mCancelled) okPressed();
		return !mCancelled;
	}

	/** Called when the dialog was confirmed, before show returns. */
	protected void okPressed() {
	}

	/** The help page of the dialog (the stand-in has no help). */
	public void setHelpId(String helpId) {
	}

	public void dispose() {
	}

	private void showWindow() {
		final JDialog dlg = new JDialog((java.awt.Frame) null, mTitle, true);
		dlg.getContentPane().setLayout(new BorderLayout());
		if (mContent != null) dlg.getContentPane().add(mContent, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (int i = 0; i < mButtons.length; i++) {
			final int index = i;
			JButton b = new JButton(mButtons[i]);
			if (i == 0) (mOkButton = b).setEnabled(mOkEnabled);
			b.addActionListener(e -> {
				choose(index);
				if (mChoice >= 0) dlg.dispose(); // else the dialog refused the button (a wizard's Finish)
			});
			buttons.add(b);
		}
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		dlg.pack();
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
	}
}
