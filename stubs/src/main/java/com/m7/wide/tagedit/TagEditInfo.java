// Stand-in for the host IDE framework: what a tag's .tlei says of its editor: params and field groups.
package com.m7.wide.tagedit;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.m7.util.StringUtil;
import com.m7.wide.mldoc.TagDefinition;

/**
 * The .tlei tag's "param" entries are the editor params; its "group" entries (name, label,
 * attrs, custom) the field groups of the dialog, in order.
 */
public class TagEditInfo {
	private TagDefinition mDefinition;
	private DialogInfo mDialogInfo = new DialogInfo();

	/** A group of fields; a custom group is made by the tag editor itself. */
	public static class FieldGroup {
		private String mName;
		private String mLabel;
		private List<String> mAttrNames = new ArrayList<String>();
		private boolean mCustom;
		private boolean mBorderless;

		public FieldGroup(String name, String label, List<String> attrNames, boolean custom) {
			mName = name;
			mLabel = label;
			if (attrNames != null) mAttrNames.addAll(attrNames);
			mCustom = custom;
		}

		public String getName() { return mName; }
		public String getLabel() { return mLabel; }
		public List<String> getAttrNames() { return mAttrNames; }
		public boolean isCustom() { return mCustom; }
		public boolean isBorderless() { return mBorderless; }
		public void setBorderless(boolean borderless) { mBorderless = borderless; }
	}

	/** The groups of a dialog. */
	public static class DialogInfo {
		private List<FieldGroup> mGroups = new ArrayList<FieldGroup>();

		public List<FieldGroup> getFieldGroups() {
			return mGroups;
		}
	}

	public TagEditInfo(TagDefinition def) {
		mDefinition = def;
		Object groups = def == null ? null : def.getExtras().get("group");
		if (groups != null) {
			for (Object o : (List) groups) {
				Element g = (Element) o;
				mDialogInfo.getFieldGroups().add(new FieldGroup(g.getAttribute("name"), g.hasAttribute("label") ? g.getAttribute("label") : null,
					StringUtil.strToList(g.getAttribute("attrs"), ',', true), "true".equals(g.getAttribute("custom"))));
			}
		}
		if (mDialogInfo.getFieldGroups().isEmpty()) {
			List<String> names = new ArrayList<String>();
			if (def != null) for (com.m7.wide.mldoc.TagAttribute ta : def.getAttributes()) names.add(ta.getName());
			mDialogInfo.getFieldGroups().add(new FieldGroup("general", null, names, false));
		}
	}

	public TagDefinition getTagDefinition() {
		return mDefinition;
	}

	public String getEditorParamValue(String name) {
		return mDefinition == null ? null : mDefinition.getElementParams().get(name);
	}

	public DialogInfo getModifyDialogInfo() {
		return mDialogInfo;
	}

	public DialogInfo getInsertDialogInfo() {
		return mDialogInfo;
	}
}
