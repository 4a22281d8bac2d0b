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
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.dialog.ModalDialog;

/**
 * Page by page: answers the fields whose label starts with an answer's LABEL (a check box by its
 * text, "true" or "false"; a check box, choice or text field by the label before it; the page's
 * list when LABEL is the page's title), prints what the page shows, and goes on; on the last page
 * it presses Finish, and tells the page's error when the wizard refuses. Other dialogs are confirmed.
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
		WizardPage page;
		do {
			page = wizard.getCurrentPage();
			answer(page);
			String item = find(page.getTitle());
			if (item != null) selectListItem(page, item);
			mOut.println("page: " + page.getTitle());
			for (String line : WindowText.describe(page)) mOut.println("  " + line);
		} while (wizard.next());
		if (wizard.finish()) return true;
		page = wizard.getCurrentPage();
		mOut.println("not finished on page " + page.getTitle() + (page.getError() != null ? ": " + page.getError() : ""));
		return false;
	}

	private static void selectListItem(Container c, String item) {
		for (Component x : c.getComponents()) {
			if (x instanceof JList) ((JList<?>) x).setSelectedValue(item, true);
			else if (x instanceof Container) selectListItem((Container) x, item);
		}
	}

	/** Fills in a page with LABEL=VALUE answers. */
	public static void fill(WizardPage page, String... answers) {
		new WizardAnswers(java.util.Arrays.asList(answers), null).answer(page);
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
				if (v != null && children[i + 1] instanceof JCheckBox) ((JCheckBox) children[i + 1]).setSelected(Boolean.parseBoolean(v));
				else if (v != null && children[i + 1] instanceof JComboBox) ((JComboBox<?>) children[i + 1]).setSelectedItem(v);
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
