// Stand-in for the host IDE framework: edits a format pattern (numbers, dates).
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.m7.wide.dialog.ModalDialog;

public class FormatDialog extends ModalDialog {
	private JTextField mField = new JTextField(20);

	public FormatDialog(String title) {
		setTitle(title);
		JPanel content = new JPanel(new BorderLayout(5, 0));
		content.add(new JLabel("Format:"), BorderLayout.WEST);
		content.add(mField, BorderLayout.CENTER);
		setContent(content);
	}

	public void setFormat(String format) {
		mField.setText(format == null ? "" : format);
	}

	public String getFormat() {
		String s = mField.getText();
		return s.length() == 0 ? null : s;
	}
}
