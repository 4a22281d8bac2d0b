// Stand-in for the host IDE framework: writes what a window shows as lines of text (the launcher prints it).
package com.m7.wide.launcher;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

/**
 * One line a visible thing, indented by nesting: tabs, group titles, labels, fields, buttons,
 * lists, trees, tables and diagram nodes and links. A component that knows how to tell what it
 * shows implements Describable.
 */
public class WindowText {
	/** A component that writes its own lines. */
	public interface Describable {
		void describe(List<String> lines, String indent);
	}

	public static List<String> describe(Component c) {
		List<String> lines = new ArrayList<String>();
		describe(c, lines, "");
		return lines;
	}

	private static void describe(Component c, List<String> lines, String indent) {
		if (c != null && c.isVisible()) describeShown(c, lines, indent);
	}

	/** A component that shows (a tab's content too, which Swing hides while another tab is shown). */
	private static void describeShown(Component c, List<String> lines, String indent) {
		if (c instanceof JComponent) {
			String title = borderTitle(((JComponent) c).getBorder());
			if (title != null && title.length() > 0) {
				lines.add(indent + "group: " + title);
				indent += "  ";
			}
		}
		if (c instanceof Describable) {
			((Describable) c).describe(lines, indent);
			return;
		}
		if (c instanceof JTabbedPane) {
			JTabbedPane tabs = (JTabbedPane) c;
			for (int i = 0; i < tabs.getTabCount(); i++) {
				lines.add(indent + "tab: " + tabs.getTitleAt(i) + (i == tabs.getSelectedIndex() ? " (shown)" : ""));
				if (tabs.getComponentAt(i) != null) describeShown(tabs.getComponentAt(i), lines, indent + "  ");
			}
			return;
		}
		if (c instanceof JGoView) {
			JGoView view = (JGoView) c;
			for (JGoListPosition pos = view.getFirstObjectPos(); pos != null; pos = view.getNextObjectPos(pos))
				if (view.getObjectAtPos(pos).isVisible()) lines.add(indent + "label: " + text(view.getObjectAtPos(pos)));
			describe(view.getDocument(), lines, indent);
			return;
		}
		if (c instanceof JLabel) {
			String text = ((JLabel) c).getText();
			if (text != null && text.trim().length() > 0) lines.add(indent + "label: " + plain(text));
			return;
		}
		if (c instanceof JCheckBox || c instanceof JRadioButton) {
			AbstractButton b = (AbstractButton) c;
			lines.add(indent + (b.isSelected() ? "[x] " : "[ ] ") + plain(b.getText()));
			return;
		}
		if (c instanceof AbstractButton) {
			String text = ((AbstractButton) c).getText();
			if (text != null && text.length() > 0) lines.add(indent + "button: " + plain(text) + (c.isEnabled() ? "" : " (disabled)"));
			return;
		}
		if (c instanceof JTextComponent) {
			lines.add(indent + "field: " + plain(((JTextComponent) c).getText()) + (c.isEnabled() ? "" : " (disabled)"));
			return;
		}
		if (c instanceof JComboBox) {
			Object selected = ((JComboBox) c).getSelectedItem();
			lines.add(indent + "choice: " + (selected == null ? "" : selected) + (c.isEnabled() ? "" : " (disabled)"));
			return;
		}
		if (c instanceof JList) {
			JList list = (JList) c;
			for (int i = 0; i < list.getModel().getSize(); i++)
				lines.add(indent + (list.isSelectedIndex(i) ? "* " : "- ") + list.getModel().getElementAt(i));
			return;
		}
		if (c instanceof JTree) {
			TreeModel model = ((JTree) c).getModel();
			if (model.getRoot() != null) describeTree((JTree) c, model, model.getRoot(), lines, indent, ((JTree) c).isRootVisible());
			return;
		}
		if (c instanceof JTable) {
			JTable table = (JTable) c;
			StringBuilder head = new StringBuilder();
			for (int col = 0; col < table.getColumnCount(); col++) head.append(col == 0 ? "" : " | ").append(table.getColumnName(col));
			lines.add(indent + "table: " + head);
			for (int row = 0; row < table.getRowCount(); row++) {
				StringBuilder sb = new StringBuilder();
				for (int col = 0; col < table.getColumnCount(); col++) {
					Object v = table.getValueAt(row, col);
					sb.append(col == 0 ? "" : " | ").append(v == null ? "" : v);
				}
				lines.add(indent + "  " + sb);
			}
			return;
		}
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) describe(child, lines, indent);
	}

	private static void describeTree(JTree tree, TreeModel model, Object node, List<String> lines, String indent, boolean show) {
		if (show) {
			lines.add(indent + "- " + tree.convertValueToText(node, false, true, model.isLeaf(node), 0, false));
			indent += "  ";
		}
		for (int i = 0; i < model.getChildCount(node); i++) describeTree(tree, model, model.getChild(node, i), lines, indent, true);
	}

	private static void describe(JGoDocument doc, List<String> lines, String indent) {
		List<JGoLink> links = new ArrayList<JGoLink>();
		for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPosAtTop(pos)) {
			JGoObject o = doc.getObjectAtPos(pos);
			if (o instanceof JGoLink) links.add((JGoLink) o);
			else if (o.isVisible()) lines.add(indent + "node: " + text(o));
		}
		for (JGoLink link : links) {
			JGoObject label = link instanceof JGoLabeledLink ? ((JGoLabeledLink) link).getMidLabel() : null;
			if (label != null && text(label).length() == 0) label = null; // a bare point in the middle
			lines.add(indent + "link: " + text(link.getFromPort().getTopLevelObject()) + " -> "
				+ text(link.getToPort().getTopLevelObject()) + (label == null ? "" : " (" + text(label) + ")"));
		}
	}

	/** The texts an object shows. */
	static String text(JGoObject o) {
		if (o instanceof JGoText) return ((JGoText) o).getText();
		StringBuilder sb = new StringBuilder();
		if (o instanceof JGoArea) {
			JGoArea area = (JGoArea) o;
			for (JGoListPosition pos = area.getFirstObjectPos(); pos != null; pos = area.getNextObjectPos(pos)) {
				JGoObject child = area.getObjectAtPos(pos);
				String t = child.isVisible() ? text(child) : "";
				if (t.length() > 0) sb.append(sb.length() == 0 ? "" : " ").append(t);
			}
		}
		return sb.toString();
	}

	private static String borderTitle(Border b) {
		if (b instanceof TitledBorder) return ((TitledBorder) b).getTitle();
		if (b instanceof CompoundBorder) {
			String t = borderTitle(((CompoundBorder) b).getOutsideBorder());
			return t != null ? t : borderTitle(((CompoundBorder) b).getInsideBorder());
		}
		return null;
	}

	private static String plain(String text) {
		if (text != null && text.startsWith("<html")) text = text.replaceAll("\\s+", " ");
		if (text == null) return "";
		text = text.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
		// an HTML pane's text writes characters past ASCII as numbered entities
		text = Pattern.compile("&#(\\d+);").matcher(text).replaceAll(m -> Matcher.quoteReplacement(Character.toString(Integer.parseInt(m.group(1)))));
		return text.replace("&amp;", "&").trim();
	}
}
