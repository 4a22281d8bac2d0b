// Stand-in for the host IDE framework: fills in a wizard page headless, as a user would (the launcher's answers).
package com.m7.wide.launcher;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import com.m7.swing.wizard.WizardPage;

/**
 * An answer NAME=VALUE: the text field or check box ("true"/"false") that follows the label NAME
 * (its text without the ending ":") gets VALUE; when NAME is the page's title, the page's list
 * selects the item VALUE.
 */
public class PageAnswers {
	public static void fill(WizardPage page, Map<String, String> answers) {
		List<Component> all = new ArrayList<Component>();
		collect(page, all);
		for (int i = 0; i < all.size(); i++) {
			Component c = all.get(i);
			if (c instanceof JList && answers.containsKey(page.getTitle()))
				((JList) c).setSelectedValue(answers.get(page.getTitle()), true);
			if (!(c instanceof JLabel) || i + 1 == all.size()) continue;
			String value = answers.get(((JLabel) c).getText().replaceAll(":\\s*$", ""));
			Component next = all.get(i + 1);
			if (value == null) continue;
			if (next instanceof JCheckBox) ((JCheckBox) next).setSelected(Boolean.parseBoolean(value));
			else if (next instanceof JTextComponent) ((JTextComponent) next).setText(value);
		}
	}

	private static void collect(Component c, List<Component> all) {
		all.add(c);
		if (c instanceof Container && !(c instanceof JList)) for (Component child : ((Container) c).getComponents()) collect(child, all);
	}
}
