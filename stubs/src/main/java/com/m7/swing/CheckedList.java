// Stand-in for the host IDE framework: a list of items with a check box each.
package com.m7.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckedList extends JPanel {
	private Map<Object, JCheckBox> mBoxes = new LinkedHashMap<Object, JCheckBox>();

	public CheckedList(List items) {
		super(new BorderLayout());
		JPanel boxes = new JPanel(new GridLayout(0, 1));
		for (Object item : items) {
			JCheckBox box = new JCheckBox(String.valueOf(item));
			mBoxes.put(item, box);
			boxes.add(box);
		}
		add(boxes, BorderLayout.CENTER);
	}

	/** The tool tip of an item. */
	public String getObjectToolTipText(Object obj) {
		return null;
	}

	public List getItems() {
		return new ArrayList(mBoxes.keySet());
	}

	public void setChecked(Collection items) {
		for (Map.Entry<Object, JCheckBox> e : mBoxes.entrySet()) e.getValue().setSelected(items != null && items.contains(e.getKey()));
	}

	public void setChecked(Object item, boolean checked) {
		JCheckBox box = mBoxes.get(item);
		if (box != null) box.setSelected(checked);
	}

	public Collection getChecked() {
		List list = new ArrayList();
		for (Map.Entry<Object, JCheckBox> e : mBoxes.entrySet()) if (e.getValue().isSelected()) list.add(e.getKey());
		return list;
	}
}
