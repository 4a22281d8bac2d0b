// Stand-in for the host IDE framework: choosers used by attribute editors.
package com.m7.wide.jstudio.tags.attredit;

import java.util.Map;

import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.jstudio.util.MapKeyList;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.tagedit.AttrEditor;

public class AttrEditorUiUtil {
	/** Lets the user pick a key of the map (the current value selected); null when cancelled. */
	public static AttributeValue selectMapKey(AttrEditor editor, Map map, String title) {
		ListDialog dlg = new ListDialog(new MapKeyList(map), title);
		if (editor.getValue() != null) dlg.setSelected(editor.getValue().getString());
		dlg.setVisible(true);
		if (dlg.isCancelled() || dlg.getSelected() == null) return null;
		return new AttributeValue(dlg.getSelected().toString());
	}
}
