// Stand-in for the host IDE framework: picks a file under some folders (of some extensions).
package com.m7.wide.jstudio.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import com.m7.wide.dialog.ModalDialog;

public class FileChooserDialog extends ModalDialog {
	private List<File> mFiles = new ArrayList<File>();
	private JList<Object> mList;
	private File mSelected;

	/** extensions: without dots; null for every file. */
	public FileChooserDialog(List<File> roots, List<String> extensions) {
		setTitle("Choose a file");
		for (File root : roots) add(root, extensions);
		mList = new JList<Object>(mFiles.toArray());
		setContent(new JScrollPane(mList));
	}

	private void add(File dir, List<String> exts) {
		File[] files = dir.listFiles();
		if (files == null) return;
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) add(f, exts);
			else if (exts == null || exts.contains(com.m7.util.FileUtil.getFileExtension(f.getName()))) mFiles.add(f);
		}
	}

	public List<File> getFiles() {
		return mFiles;
	}

	/** Selects a file (a driver's choice). */
	public void setSelectedFile(File f) {
		mSelected = f;
		mList.setSelectedValue(f, true);
	}

	public File getSelectedFile() {
		return mSelected != null ? mSelected : (File) mList.getSelectedValue();
	}
}
