// Stand-in for the host IDE framework: a dialog with OK and Cancel around a component.
package com.m7.wide.jstudio.util;

import javax.swing.JComponent;

import com.m7.wide.dialog.ModalDialog;

public class OkDialog extends ModalDialog {
	public OkDialog() {
	}

	public void addCenter(JComponent c) {
		setContent(c);
	}
}
