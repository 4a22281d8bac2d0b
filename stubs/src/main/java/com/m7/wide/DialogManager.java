// Stand-in for the host IDE framework: the IDE's choosers (folders, Java types).
package com.m7.wide;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import com.m7.util.UrlUtil;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.webapp.WebApp;

public class DialogManager {
	/** A list of items to choose one from. */
	public static class ChooserDialog extends ModalDialog {
		private JList<Object> mList;

		public ChooserDialog(String title, List<?> items) {
			setTitle(title);
			mList = new JList<Object>(items.toArray());
			setContent(new JScrollPane(mList));
		}

		public List<Object> getItems() {
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < mList.getModel().getSize(); i++) l.add(mList.getModel().getElementAt(i));
			return l;
		}

		public void setSelected(Object item) {
			mList.setSelectedValue(item, true);
		}

		public Object getSelected() {
			return mList.getSelectedValue();
		}
	}

	/** A folder under the roots; null when cancelled. */
	public File chooseFolder(File start, URL[] roots, Object owner) {
		List<File> folders = new ArrayList<File>();
		for (URL r : roots) {
			File f = UrlUtil.getUrlFile(r);
			if (f != null) addFolders(f, folders);
		}
		ChooserDialog dlg = new ChooserDialog("Choose a folder", folders);
		if (start != null) dlg.setSelected(start);
		return dlg.show() ? (File) dlg.getSelected() : null;
	}

	private static void addFolders(File dir, List<File> out) {
		out.add(dir);
		File[] files = dir.listFiles(File::isDirectory);
		if (files == null) return;
		java.util.Arrays.sort(files);
		for (File f : files) addFolders(f, out);
	}

	/** A class of the app's sources and classes; null when cancelled. */
	public String chooseType(WebApp webApp, String current, Object owner, int kind) {
		List<String> types = new ArrayList<String>();
		File classes = new File(webApp.getContentRoot(), "WEB-INF/classes");
		addTypes(classes, classes, types);
		ChooserDialog dlg = new ChooserDialog("Choose a type", types);
		if (current != null) dlg.setSelected(current);
		return dlg.show() ? (String) dlg.getSelected() : null;
	}

	private static void addTypes(File root, File dir, List<String> out) {
		File[] files = dir.listFiles();
		if (files == null) return;
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) addTypes(root, f, out);
			else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
				String rel = root.toURI().relativize(f.toURI()).getPath();
				out.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
			}
		}
	}
}
