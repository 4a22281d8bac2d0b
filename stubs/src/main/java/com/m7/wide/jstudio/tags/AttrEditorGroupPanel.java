// Stand-in for the host IDE framework: a titled group of attribute editors, each with its label (a link where the value can be followed, or a radio button).
package com.m7.wide.jstudio.tags;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.m7.swing.ActionLabel;
import com.m7.wide.tagedit.AttrEditor;

public class AttrEditorGroupPanel extends JPanel {
	private String mTitle;
	private boolean mFormEditing;
	private boolean mModalEditing;
	private boolean mRadio;
	private String mHelpId;
	private List<AttrEditor> mEditors = new ArrayList<AttrEditor>();
	private Map<AttrEditor, JRadioButton> mRadios = new LinkedHashMap<AttrEditor, JRadioButton>();
	private ButtonGroup mRadioGroup = new ButtonGroup();
	private int mRow;

	/**
	 * boxed: a border around the group; radio: each editor is chosen with a radio button, one at a time.
	 */
	public AttrEditorGroupPanel(String title, Object icon, boolean boxed, boolean radio, boolean formEditing, boolean modalEditing) {
		this(title, icon, boxed, radio, formEditing, modalEditing, null);
	}

	public AttrEditorGroupPanel(String title, Object icon, boolean boxed, boolean radio, boolean formEditing, boolean modalEditing, String helpId) {
		super(new GridBagLayout());
		mTitle = title;
		mRadio = radio;
		mFormEditing = formEditing;
		mModalEditing = modalEditing;
		mHelpId = helpId;
		if (title != null) setBorder(BorderFactory.createTitledBorder(title));
	}

	public String getTitle() { return mTitle; }
	public String getHelpId() { return mHelpId; }
	public boolean isFormEditing() { return mFormEditing; }
	public boolean isModalEditing() { return mModalEditing; }

	public List<AttrEditor> getAttrEditors() {
		return mEditors;
	}

	public void addAttrEditor(AttrEditor editor, String label) {
		mEditors.add(editor);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = mRow++;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(2, 2, 2, 2);
		if (mRadio) {
			JRadioButton rb = new JRadioButton(label);
			mRadioGroup.add(rb);
			mRadios.put(editor, rb);
			add(rb, gc);
			editor.addAttrEditorListener(new com.m7.wide.tagedit.AttrEditorListener() { // typing in a field chooses it
				public void attrChanged(javax.swing.event.ChangeEvent e) {
					rb.setSelected(true);
				}

				public void attrFocusGained(AttrEditor e) {
				}
			});
		}
		else add(editor.isValueNavigable() ? new ActionLabel(new AbstractAction(label) { // a link to what the value names
			public void actionPerformed(ActionEvent e) {
				editor.navigateAttr();
			}
		}) : new JLabel(label), gc);
		int x = 1;
		for (JComponent c : editor.getEditorComponents()) {
			gc.gridx = x++;
			gc.weightx = x == 2 ? 1 : 0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			add(c, gc);
		}
	}

	public void addComponent(JComponent c) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = mRow++;
		gc.gridwidth = 3;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		add(c, gc);
	}

	public void selectRadioEditor(AttrEditor editor) {
		JRadioButton rb = mRadios.get(editor);
		if (rb != null) rb.setSelected(true);
	}

	public AttrEditor getSelectedRadioEditor() {
		for (Map.Entry<AttrEditor, JRadioButton> e : mRadios.entrySet()) if (e.getValue().isSelected()) return e.getKey();
		return null;
	}

	/** Lays the group out for the width of its label column. */
	public void pack(int labelWidth) {
		revalidate();
	}
}
