// Stand-in for the host IDE framework: answers a wizard's pages in place of a user (the launcher's LABEL=VALUE answers).
package com.m7.wide.launcher;

import java.awt.Component;
import java.awt.Container;
import java.io.PrintStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.dialog.ModalDialog;

/**
 * Page by page: answers the fields whose label starts with an answer's LABEL (a check box by its
 * text, "true" or "false"; a choice or text field by the label before it), prints what the page
 * shows, and goes on; on the last page it presses Finish. Other dialogs are confirmed.
 */
public class WizardAnswers implements ModalDialog.Driver {
	private List<String> mAnswers;
	private PrintStream mOut;

	public WizardAnswers(List<String> answers, PrintStream out) {
		mAnswers = answers;
		mOut = out;
	}

	public boolean interact(ModalDialog dialog) {
		if (!(dialog instanceof WizardDialog)) return true;
		WizardDialog wizard = (WizardDialog) dialog;
		do {
			WizardPage page = wizard.getCurrentPage();
			answer(page);
			mOut.println("page: " + page.getTitle());
			for (String line : WindowText.describe(page)) mOut.println("  " + line);
		} while (wizard.next());
		return wizard.finish();
	}

	private void answer(Container c) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component x = children[i];
			if (x instanceof JCheckBox || x instanceof JRadioButton) {
				String v = find(((AbstractButton) x).getText());
				if (v != null && ((AbstractButton) x).isSelected() != Boolean.parseBoolean(v)) ((AbstractButton) x).doClick();
			}
			else if (x instanceof JLabel && i + 1 < children.length) {
				String v = find(((JLabel) x).getText());
				if (v != null && children[i + 1] instanceof JComboBox) ((JComboBox<?>) children[i + 1]).setSelectedItem(v);
				else if (v != null && children[i + 1] instanceof JTextComponent) ((JTextComponent) children[i + 1]).setText(v);
			}
			else if (x instanceof Container) answer((Container) x);
		}
	}

	private String find(String text) {
		for (String a : mAnswers) {
			int eq = a.indexOf('=');
			if (text != null && text.startsWith(a.substring(0, eq))) return a.substring(eq + 1);
		}
		return null;
	}
}
