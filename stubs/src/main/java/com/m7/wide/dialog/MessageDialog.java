// Stand-in for the host IDE framework: a message box (error, warning, information, question).
package com.m7.wide.dialog;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class MessageDialog extends ModalDialog {
	/** Kinds. */
	public static final int INFORMATION = 1, WARNING = 2, ERROR = 3, QUESTION = 4;
	/** Button sets. */
	public static final int OK = 1, OK_CANCEL = 2, YES_NO = 4, YES_NO_CANCEL = 5;

	private int mKind;

	public MessageDialog(int kind, int buttons, JComponent content) {
		mKind = kind;
		setContent(content);
		setTitle(kind == ERROR ? "Error" : kind == WARNING ? "Warning" : kind == QUESTION ? "Question" : "Information");
		setButtons(buttons == YES_NO ? new String[] { "Yes", "No" } : buttons == YES_NO_CANCEL ? new String[] { "Yes", "No", "Cancel" }
			: buttons == OK ? new String[] { "OK" } : new String[] { "OK", "Cancel" });
	}

	public MessageDialog(int kind, int buttons, String message) {
		this(kind, buttons, new JLabel(message));
	}

	public int getKind() {
		return mKind;
	}

	/** Replies. */
	public static final int OK_REPLY = 100, CANCEL_REPLY = 101, YES_REPLY = 102, NO_REPLY = 103;

	/** Shows the dialog; returns the reply of the button chosen (closing it is its last button). */
	public int interact() {
		show();
		String[] buttons = getButtons();
		String b = buttons[getChoice() < 0 ? buttons.length - 1 : getChoice()];
		return b.equals("OK") ? OK_REPLY : b.equals("Yes") ? YES_REPLY : b.equals("No") ? NO_REPLY : CANCEL_REPLY;
	}

	/** Shows an error; the host also prints it to standard error. */
	public static void showError(String message) {
		System.err.println("error: " + message);
		new MessageDialog(ERROR, OK, message).show();
	}
}
