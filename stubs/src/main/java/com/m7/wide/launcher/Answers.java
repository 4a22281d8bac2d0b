// Stand-in for the host IDE framework: answers the launcher's dialogs and windows in place of a user, and prints them.
package com.m7.wide.launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

import com.m7.swing.ActionLabel;
import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.SwingUtil;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.jstudio.bind.CheckedVariablesTree;
import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditor;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;

/**
 * The answers are taken in order, each by the window shown when its turn comes (a dialog a
 * button opened answers the next ones, until one does not fit it):
 * <ul>
 * <li>NAME=VALUE: a tag editor's attribute, or an attribute field that the window shows, or the
 * row NAME (by its first column) of a tag table, else the field after the label NAME (a trailing
 * ":" left out), or the check box or radio button NAME ("true"/"false"; another value picks it
 * and fills the field after it);
 * <li>COLUMN[ROW]=VALUE: a table cell (rows from 1);
 * <li>NODE&gt;ITEM: the item of a diagram node's menu; NODE&gt; opens the node;
 * <li>LABEL...: the "..." button of the field after the label LABEL is pressed;
 * <li>NAME?: Ctrl+Space in the attribute's field, or the field after the label NAME: the list
 * it shows is printed;
 * <li>TEXT: the button TEXT is pressed (one of the dialog's own buttons closes it), the link
 * TEXT followed, the list item TEXT (a file: the end of its path) selected, the property
 * TEXT of a variables tree checked, or the tab TEXT brought to the front.
 * </ul>
 * A wizard goes to its next page for an answer its page has no place for, and through its other
 * pages, and is finished at the end. Each dialog and wizard page is printed as it is left.
 */
public class Answers implements ModalDialog.Driver {
	private final Deque<String> mAnswers;
	private final PrintStream mOut;

	public Answers(String[] answers, PrintStream out) {
		mAnswers = new ArrayDeque<String>(Arrays.asList(answers));
		mOut = out;
	}

	/** The answers not taken yet. */
	public List<String> getRest() {
		return new ArrayList<String>(mAnswers);
	}

	public boolean interact(ModalDialog dialog) {
		mOut.println("dialog: " + dialog.getTitle());
		if (dialog instanceof WizardDialog) {
			WizardDialog wizard = (WizardDialog) dialog;
			while (true) {
				apply(wizard.getCurrentPage(), null);
				printPage(wizard.getCurrentPage());
				if (!wizard.next()) break;
			}
			WizardPage last = wizard.getCurrentPage();
			if (wizard.finish()) return true;
			mOut.println("  not finished: " + (last.getError() != null ? last.getError() : last.getMessage()));
			return false;
		}
		Object editor = dialog.getUserObject();
		apply(dialog.getContent(), editor instanceof TagEditor ? (TagEditor) editor : null);
		print(dialog.getContent(), "  ");
		// the next answer may be one of the dialog's buttons
		String[] buttons = dialog.getButtons();
		for (int i = 0; i < buttons.length && !mAnswers.isEmpty(); i++) {
			if (!matches(buttons[i], mAnswers.peek())) continue;
			mAnswers.poll();
			mOut.println("  button: " + buttons[i]);
			dialog.choose(i);
			return i == 0;
		}
		return true;
	}

	/** Takes the answers that fit the window (of the tag editor, if one is given). */
	public void apply(Component root, TagEditor editor) {
		while (!mAnswers.isEmpty() && answer(root, editor, mAnswers.peek())) {
		}
	}

	/** Takes one answer if it fits (a button it presses may take the next ones). */
	private boolean answer(Component root, TagEditor editor, String answer) {
		int gt = answer.indexOf('>');
		int eq = answer.indexOf('=');
		if (gt > 0 && (eq < 0 || gt < eq)) return clickNode(root, answer.substring(0, gt), answer.substring(gt + 1));
		if (eq < 0 && answer.endsWith("?")) return listCodeAssist(root, editor, answer.substring(0, answer.length() - 1));
		if (eq < 0) {
			AbstractButton b = findButton(root, answer);
			if (b != null && b.isEnabled()) {
				mAnswers.poll();
				b.doClick(0);
				return true;
			}
			return followLink(root, answer) || selectItem(root, answer) || checkVariable(root, answer) || selectTab(root, answer);
		}
		String name = answer.substring(0, eq);
		String value = answer.substring(eq + 1);
		AttrEditor field = findAttrEditor(root, editor, name);
		if (field != null) {
			mAnswers.poll();
			// typed as a user does, so that the editor hears of it
			if (field instanceof DefaultAttrEditor) ((DefaultAttrEditor) field).enterText(value);
			else field.setValue(new AttributeValue(value));
			return true;
		}
		if (name.endsWith("]") && name.indexOf('[') > 0) {
			int bracket = name.indexOf('[');
			return setCell(root, name.substring(0, bracket), Integer.parseInt(name.substring(bracket + 1, name.length() - 1)) - 1, value);
		}
		List<Component> all = components(root);
		for (int i = 0; i < all.size(); i++) {
			Component c = all.get(i);
			if (c instanceof JTable && ((JTable) c).getModel() instanceof TagTableModel) {
				TagTableModel model = (TagTableModel) ((JTable) c).getModel();
				for (int row = 0; row < model.getRowCount(); row++) {
					if (!name.equals(model.getValueAt(row, 0))) continue;
					mAnswers.poll();
					model.setValueAt(value, row, 1);
					return true;
				}
			}
			if (c instanceof JCheckBox || c instanceof JRadioButton) {
				// a box whose text holds "=" is named up to the last one: Add x="y"=true
				String text = ((AbstractButton) c).getText();
				int last = answer.lastIndexOf('=');
				boolean whole = last > eq && answer.substring(last + 1).matches("true|false") && matches(text, answer.substring(0, last));
				if (!whole && !matches(text, name)) continue;
				if (whole) value = answer.substring(last + 1);
				mAnswers.poll();
				boolean off = value.equals("false");
				if (((AbstractButton) c).isSelected() == off) ((AbstractButton) c).doClick(0);
				if (!off && !value.equals("true")) fill(all, i + 1, value);
				return true;
			}
			if (c instanceof JLabel && matches(((JLabel) c).getText(), name) && fill(all, i + 1, value)) {
				mAnswers.poll();
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the list that Ctrl+Space shows for the attribute's field, or for the field after the
	 * label NAME, as the window shows it.
	 */
	private boolean listCodeAssist(Component root, TagEditor editor, String name) {
		AttrEditor attr = findAttrEditor(root, editor, name);
		JComponent field = attr == null ? null : attr.getEditorComponents().get(0);
		if (field == null) field = (JComponent) afterLabel(components(root), name, c -> c instanceof JTextField || c instanceof JComboBox);
		Object key = field == null ? null : field.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl SPACE"));
		Action codeAssist = key == null ? null : field.getActionMap().get(key);
		if (codeAssist == null) return false;
		mAnswers.poll();
		JPopupMenu shown = SwingUtil.getShownPopupMenu();
		codeAssist.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, null));
		String indent = root instanceof WizardPage ? "    " : "  ";
		mOut.println(indent + "code assist: " + name);
		if (SwingUtil.getShownPopupMenu() != shown)
			for (Component item : SwingUtil.getShownPopupMenu().getComponents()) mOut.println(indent + "  - " + ((JMenuItem) item).getText());
		return true;
	}

	/** The field of the attribute: the tag editor's, or among the attribute groups the window shows. */
	private static AttrEditor findAttrEditor(Component root, TagEditor editor, String name) {
		if (editor instanceof DefaultTagEditor) return ((DefaultTagEditor) editor).getAttrEditor(name);
		for (Component c : components(root)) {
			if (!(c instanceof AttrEditorGroupPanel)) continue;
			for (AttrEditor e : ((AttrEditorGroupPanel) c).getAttrEditors()) if (e.getAttribute().getName().equals(name)) return e;
		}
		return null;
	}

	/** Fills the first field from index on, before the next label. */
	private static boolean fill(List<Component> all, int from, String value) {
		for (int i = from; i < all.size(); i++) {
			Component c = all.get(i);
			if (c instanceof JLabel) return false;
			if (c instanceof JCheckBox && c.isEnabled()) {
				if (((JCheckBox) c).isSelected() != Boolean.parseBoolean(value)) ((JCheckBox) c).doClick(0);
				return true;
			}
			if (c instanceof JTextComponent && c.isEnabled()) {
				((JTextComponent) c).setText(value);
				return true;
			}
			if (c instanceof JComboBox && c.isEnabled()) {
				// a list without the item keeps its choice: the answer finds no place
				((JComboBox) c).setSelectedItem(value);
				return ((JComboBox) c).isEditable() || value.equals(((JComboBox) c).getSelectedItem());
			}
		}
		return false;
	}

	/** Selects the item TEXT (or the file whose path ends with it) of a list. */
	private boolean selectItem(Component root, String text) {
		for (Component c : components(root)) {
			if (!(c instanceof JList)) continue;
			JList list = (JList) c;
			for (int i = 0; i < list.getModel().getSize(); i++) {
				String item = String.valueOf(list.getModel().getElementAt(i)).replace('\\', '/');
				if (!item.equals(text) && !item.endsWith("/" + text)) continue;
				mAnswers.poll();
				list.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	/** Brings the tab TEXT to the front. */
	private boolean selectTab(Component root, String text) {
		for (Component c : components(root)) {
			if (!(c instanceof JTabbedPane)) continue;
			int tab = ((JTabbedPane) c).indexOfTab(text);
			if (tab < 0) continue;
			mAnswers.poll();
			onEventThread(() -> ((JTabbedPane) c).setSelectedIndex(tab)); // as a click does: the pane shows itself there
			return true;
		}
		return false;
	}

	/** Checks the property TEXT of a variables tree. */
	private boolean checkVariable(Component root, String text) {
		for (Component c : components(root)) {
			if (!(c instanceof CheckedVariablesTree) || !((CheckedVariablesTree) c).getPropertyNames().contains(text)) continue;
			mAnswers.poll();
			((CheckedVariablesTree) c).setChecked(text, true);
			return true;
		}
		return false;
	}

	/** Follows the link TEXT of an HTML text pane, or clicks the link label TEXT. */
	private boolean followLink(Component root, String text) {
		for (Component c : components(root)) {
			if (c instanceof ActionLabel && matches(((ActionLabel) c).getText(), text)) {
				mAnswers.poll();
				((ActionLabel) c).click();
				return true;
			}
			if (!(c instanceof JEditorPane)) continue;
			Matcher m = Pattern.compile("<a\\s+href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>").matcher(((JEditorPane) c).getText());
			if (!m.find()) continue;
			mAnswers.poll();
			for (HyperlinkListener l : ((JEditorPane) c).getHyperlinkListeners())
				l.hyperlinkUpdate(new HyperlinkEvent(c, HyperlinkEvent.EventType.ACTIVATED, null, m.group(1)));
			return true;
		}
		return false;
	}

	private boolean setCell(Component root, String column, int row, String value) {
		for (Component c : components(root)) {
			if (!(c instanceof JTable)) continue;
			JTable table = (JTable) c;
			for (int col = 0; col < table.getColumnCount(); col++) {
				if (!matches(table.getColumnName(col), column) || row < 0 || row >= table.getRowCount()) continue;
				mAnswers.poll();
				table.setValueAt(value, row, col);
				return true;
			}
		}
		return false;
	}

	private boolean press(JPopupMenu menu, String item) {
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem && matches(((JMenuItem) c).getText(), item)) {
				((JMenuItem) c).doClick(0);
				return true;
			}
		}
		mOut.println("  no menu item " + item);
		return true;
	}

	/**
	 * Clicks a node of a diagram of the window (on any tab), found by its label or shown text, as
	 * the user does: a right click and the item of the menu it shows, or a double click for no item.
	 */
	private boolean clickNode(Component root, String text, String item) {
		if (!SwingUtilities.isEventDispatchThread()) {
			// on the event thread, as a click is, after what the diagrams do there first (they build their nodes there)
			boolean[] clicked = new boolean[1];
			onEventThread(() -> clicked[0] = clickNode(root, text, item));
			return clicked[0];
		}
		for (Component c : components(root, false)) {
			if (!(c instanceof JGoView)) continue;
			JGoDocument doc = ((JGoView) c).getDocument();
			for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos)) {
				JGoObject o = doc.getObjectAtPos(pos);
				if (o instanceof JGoLink || !(text.equals(WindowText.text(o)) || o instanceof DiagramNode && text.equals(((DiagramNode) o).getLabel())))
					continue;
				mAnswers.poll();
				// the diagram's tab comes to the front first
				for (Component p = c; p.getParent() != null; p = p.getParent())
					if (p.getParent() instanceof JTabbedPane) ((JTabbedPane) p.getParent()).setSelectedComponent(p);
				JPopupMenu shown = SwingUtil.getShownPopupMenu();
				Point center = o.getSpotLocation(JGoObject.Center);
				if (item.length() == 0) ((JGoView) c).doClick(center, 2);
				else {
					((JGoView) c).doClick(center, 1, InputEvent.BUTTON3_DOWN_MASK);
					press(SwingUtil.getShownPopupMenu() != shown ? SwingUtil.getShownPopupMenu() : new JPopupMenu(), item);
				}
				return true;
			}
		}
		return false;
	}

	/** Runs on the event thread, after what is queued there. */
	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else try {
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The button TEXT; for LABEL... the "..." button of the field after the label LABEL. */
	private static AbstractButton findButton(Component root, String text) {
		List<Component> all = components(root);
		for (Component c : all) {
			if (c instanceof AbstractButton && matches(((AbstractButton) c).getText(), text)) return (AbstractButton) c;
		}
		String label = text.endsWith("...") ? text.substring(0, text.length() - 3) : "";
		if (label.trim().length() == 0) return null;
		return (AbstractButton) afterLabel(all, label, c -> c instanceof AbstractButton && matches(((AbstractButton) c).getText(), "..."));
	}

	/** The first component that the test takes after a label LABEL, before the next label; null when there is none. */
	private static Component afterLabel(List<Component> all, String label, Predicate<Component> test) {
		for (int i = 0; i < all.size(); i++) {
			if (!(all.get(i) instanceof JLabel) || !matches(((JLabel) all.get(i)).getText(), label)) continue;
			for (int j = i + 1; j < all.size() && !(all.get(j) instanceof JLabel); j++) if (test.test(all.get(j))) return all.get(j);
		}
		return null;
	}

	private static boolean matches(String shown, String name) {
		if (shown == null) return false;
		String s = shown.replaceAll("<[^>]*>", "").trim();
		if (s.endsWith(":")) s = s.substring(0, s.length() - 1).trim();
		return s.equalsIgnoreCase(name.trim());
	}

	private static List<Component> components(Component root) {
		return components(root, true);
	}

	/** The components in order, the shown ones only if asked. */
	private static List<Component> components(Component root, boolean shownOnly) {
		List<Component> list = new ArrayList<Component>();
		add(root, list, shownOnly, true);
		return list;
	}

	private static void add(Component c, List<Component> list, boolean shownOnly, boolean top) {
		if (c == null || (shownOnly && !top && !c.isVisible())) return;
		list.add(c);
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) add(child, list, shownOnly, false);
	}

	private void printPage(WizardPage page) {
		mOut.println("  page: " + page.getTitle());
		if (page.getError() != null) mOut.println("    error: " + page.getError());
		else if (page.getMessage() != null) mOut.println("    message: " + page.getMessage());
		print(page, "    ");
	}

	private void print(Component c, String indent) {
		if (c instanceof JComponent) for (String line : WindowText.describe(c)) mOut.println(indent + line);
	}
}
