// Stand-in for the host IDE framework: a bean and its properties, each property with a check box.
package com.m7.wide.jstudio.bind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.m7.wide.mldoc.Document;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;

/** Checking a property fires the property change "checkedState". */
public class CheckedVariablesTree extends JTree {
	private VariablesTreeFilter mFilter;
	private Map<String, Boolean> mChecked = new LinkedHashMap<String, Boolean>();
	private ValueReference mValRef;

	public CheckedVariablesTree(Document doc, VariablesTreeFilter filter) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("variables")));
		mFilter = filter;
	}

	/** Shows the properties of the value's bean (none for null), all checked or not. */
	public void setValRef(ValueReference valRef, boolean checked) {
		mValRef = valRef;
		mChecked.clear();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("variables");
		if (valRef != null && !valRef.isUnknownVar()) {
			DefaultMutableTreeNode bean = new DefaultMutableTreeNode(valRef.getVariable().getName());
			root.add(bean);
			for (DataType.Field f : valRef.getVariable().getType().getDisplayFields()) {
				ValueReference ref = new ValueReference(valRef.getVariable(), f.getName());
				if (mFilter != null && mFilter.acceptValueRef(ref) != 1) continue;
				bean.add(new DefaultMutableTreeNode(f.getName()));
				mChecked.put(f.getName(), checked);
			}
		}
		setModel(new DefaultTreeModel(root));
	}

	/** Checks or unchecks a property (a user's click). */
	public void setChecked(String property, boolean checked) {
		if (!mChecked.containsKey(property)) return;
		mChecked.put(property, checked);
		firePropertyChange("checkedState", !checked, checked);
	}

	/** The checked properties. */
	public List<ValueReference> getFields() {
		List<ValueReference> list = new ArrayList<ValueReference>();
		for (Map.Entry<String, Boolean> e : mChecked.entrySet())
			if (e.getValue()) list.add(new ValueReference(mValRef.getVariable(), e.getKey()));
		return list;
	}

	public List<String> getPropertyNames() {
		return new ArrayList<String>(mChecked.keySet());
	}
}
