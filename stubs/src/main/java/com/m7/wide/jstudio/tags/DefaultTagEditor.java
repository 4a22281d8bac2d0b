// Stand-in for the host IDE framework: a tag's editor: its attributes' editors in groups, in a dialog or a form.
package com.m7.wide.jstudio.tags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.jstudio.tags.attredit.TagChildrenAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.AttrEditorFactory;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorEvent;
import com.m7.wide.tagedit.TagEditorListener;

/**
 * The fields are the tag's attributes (pseudo-attributes too), in the groups the .tlei gives (a
 * custom group comes from createCustomAttrPanels), or in one group. OK in the dialog writes
 * getEditedAttrValues into the element; inserting makes the element's fragment.
 */
public class DefaultTagEditor implements TagEditor {
	private DocumentElement mElement;
	private TagEditInfo mInfo;
	private Map<String, AttrEditor> mEditors;
	private List<AttrEditorGroupPanel> mPanels;
	private List<TagEditorListener> mListeners = new ArrayList<TagEditorListener>();
	private boolean mFormEditing;
	private boolean mModal = true;
	/** Whether the fields are an insert form: each change goes into the new element at once. */
	private boolean mInsertEditing;
	/** The panel shown (made again with the panels). */
	private JPanel mPanel;
	/** The values the fields showed after initFields: a value still shown is not written. */
	private Map<String, AttributeValue> mShownValues;

	public DefaultTagEditor(DocumentElement elem, TagEditInfo info) {
		mElement = elem;
		mInfo = info;
	}

	public DocumentElement getElement() { return mElement; }
	public TagEditInfo getTagEditInfo() { return mInfo; }
	public boolean isFormEditing() { return mFormEditing; }
	public boolean isModal() { return mModal; }

	public void setElement(DocumentElement elem) {
		if (elem == mElement) return;
		mElement = elem;
		if (isPanelTagDependent()) reconstructPanels();
		else if (mEditors != null) {
			initFields();
			keepShownValues();
		}
	}

	/** Whether the panels depend on the element and are made again for another one. */
	protected boolean isPanelTagDependent() {
		return false;
	}

	public String getHelpId() {
		TagDefinition def = mElement.getTagDefinition();
		return def == null ? null : def.getHelpId();
	}

	/** The names of the attributes the editor shows fields for. */
	public List<String> getAttrNames() {
		ensurePanels();
		return new ArrayList<String>(mEditors.keySet());
	}

	public AttrEditor getAttrEditor(String name) {
		ensurePanels();
		return mEditors.get(name);
	}

	/** Leaves a field out of the editor. */
	protected boolean filterOutField(String name) {
		return false;
	}

	/** The editor of an attribute's field. */
	protected AttrEditor createFieldEditor(TagAttribute ta) {
		return AttrEditorFactory.createAttrEditor(mElement, ta);
	}

	/** The panels of a custom group; null when there are none. */
	protected AttrEditorGroupPanel[] createCustomAttrPanels(String groupName) {
		return null;
	}

	private void ensurePanels() {
		if (mEditors == null) buildPanels();
	}

	/** Makes the panels and fields again (for the current element). */
	public void reconstructPanels() {
		buildPanels();
	}

	private void buildPanels() {
		mEditors = new LinkedHashMap<String, AttrEditor>();
		mPanels = new ArrayList<AttrEditorGroupPanel>();
		TagDefinition def = mElement.getTagDefinition();
		List<TagEditInfo.FieldGroup> groups = mInfo.getModifyDialogInfo().getFieldGroups();
		List<String> grouped = new ArrayList<String>();
		for (TagEditInfo.FieldGroup g : groups) grouped.addAll(g.getAttrNames());
		for (TagEditInfo.FieldGroup g : groups) {
			if (g.isCustom()) {
				AttrEditorGroupPanel[] custom = createCustomAttrPanels(g.getName());
				if (custom != null) for (AttrEditorGroupPanel p : custom) {
					mPanels.add(p);
					for (AttrEditor e : p.getAttrEditors()) register(e.getAttribute().getName(), e);
				}
			}
			else addGroup(g.getLabel(), g.getAttrNames(), def);
		}
		List<String> rest = new ArrayList<String>();
		if (def != null) for (TagAttribute ta : def.getAttributes()) if (!grouped.contains(ta.getName())) rest.add(ta.getName());
		if (!rest.isEmpty()) addGroup("Other", rest, def);
		initFields();
		keepShownValues();
		if (mPanel != null) fillPanel();
	}

	private void addGroup(String label, List<String> names, TagDefinition def) {
		AttrEditorGroupPanel panel = new AttrEditorGroupPanel(label, null, false, false, mFormEditing, mModal);
		for (String name : names) {
			if (filterOutField(name) || mEditors.containsKey(name)) continue;
			TagAttribute ta = def == null ? null : def.getAttribute(name);
			if (ta == null) ta = new TagAttribute(name);
			AttrEditor editor = createFieldEditor(ta);
			if (editor == null) continue;
			if (editor instanceof DefaultAttrEditor) {
				((DefaultAttrEditor) editor).setFormEditing(mFormEditing);
				((DefaultAttrEditor) editor).setModalEditing(mModal);
			}
			register(name, editor);
			panel.addAttrEditor(editor, ta.getLabel());
		}
		mPanels.add(panel);
	}

	private void register(String name, AttrEditor editor) {
		mEditors.put(name, editor);
		editor.addAttrEditorListener(new com.m7.wide.tagedit.AttrEditorListener() {
			public void attrChanged(javax.swing.event.ChangeEvent e) {
				fieldChanged((AttrEditor) e.getSource());
			}

			public void attrFocusGained(AttrEditor e) {
			}
		});
	}

	/** Shows the element's values in the fields (not in those of a custom panel, which it fills). */
	protected void initFields() {
		TagDefinition def = mElement.getTagDefinition();
		for (Map.Entry<String, AttrEditor> e : mEditors.entrySet()) {
			if (e.getValue().getAttribute().isPseudo() || def != null && def.getAttribute(e.getKey()) == null) continue;
			e.getValue().setValue(getAttributeValue(e.getKey()));
		}
	}

	private void keepShownValues() {
		mShownValues = new LinkedHashMap<String, AttributeValue>();
		for (Map.Entry<String, AttrEditor> e : mEditors.entrySet()) mShownValues.put(e.getKey(), e.getValue().getValue());
	}

	/** The element's value of an attribute, as the fields show it. */
	protected AttributeValue getAttributeValue(String name) {
		return mElement.getAttributeValue(name);
	}

	/** Sets a field's value as a user does: its editor tells its listeners. */
	public void setAttrEditorValue(String name, AttributeValue value) {
		AttrEditor e = getAttrEditor(name);
		if (e != null) e.setValue(value);
		if (e instanceof DefaultAttrEditor) ((DefaultAttrEditor) e).attrChanged();
	}

	/** A field changed; in a form the change goes to the listeners at once, in an insert form into the element too. */
	protected void fieldChanged(AttrEditor editor) {
		if (mInsertEditing) applyEditedValues();
		if (mFormEditing || mInsertEditing) {
			TagEditorEvent event = new TagEditorEvent(this);
			event.setAttrValues(getChangedAttrValues());
			fireTagEditorEvent(event);
		}
	}

	public void addTagEditorListener(TagEditorListener l) {
		if (l != null && !mListeners.contains(l)) mListeners.add(l);
	}

	protected void fireTagEditorEvent(TagEditorEvent event) {
		for (TagEditorListener l : new ArrayList<TagEditorListener>(mListeners)) l.tagModified(event);
	}

	/** The values of the fields of real attributes (null: remove the attribute). */
	protected Map getEditedAttrValues() {
		ensurePanels();
		Map<String, AttributeValue> map = new LinkedHashMap<String, AttributeValue>();
		for (Map.Entry<String, AttrEditor> e : mEditors.entrySet()) {
			AttrEditor editor = e.getValue();
			TagAttribute ta = editor.getAttribute();
			TagAttribute defined = mElement.getTagDefinition() == null ? null : mElement.getTagDefinition().getAttribute(e.getKey());
			if (ta.isPseudo() || defined == null || defined.isPseudo()) continue;
			map.put(e.getKey(), editor.isEnabled() ? editor.getValue() : null);
		}
		return map;
	}

	/**
	 * The values to write: for a tag in the document, those of the fields that differ from the
	 * element's own values and from what the fields showed at first (a default shown is not
	 * written), and those an editor gives for attributes without a field of their own; for a new
	 * tag, all of them.
	 */
	private Map getChangedAttrValues() {
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		for (Object o : getEditedAttrValues().entrySet()) {
			Map.Entry e = (Map.Entry) o;
			String value = text(e.getValue());
			if (mShownValues == null || !mElement.isAdopted() || !mEditors.containsKey(e.getKey())
				|| !value.equals(text(getAttributeValue((String) e.getKey()))) && !value.equals(text(mShownValues.get(e.getKey()))))
				map.put(e.getKey(), e.getValue());
		}
		return map;
	}

	private static String text(Object value) {
		String s = value == null ? null : ((AttributeValue) value).getString();
		return s == null ? "" : s;
	}

	/** Writes the changed values into the element. */
	protected void applyEditedValues() {
		for (Object o : getChangedAttrValues().entrySet()) {
			Map.Entry e = (Map.Entry) o;
			AttributeValue v = (AttributeValue) e.getValue();
			if (v != null && v.getString() != null && v.getString().length() == 0) v = null;
			mElement.setAttributeValue((String) e.getKey(), v);
		}
		for (AttrEditor e : mEditors.values()) if (e instanceof TagChildrenAttrEditor) ((TagChildrenAttrEditor) e).writeChildren();
	}

	/** All the groups in one panel. */
	protected JPanel createPanel() {
		ensurePanels();
		mPanel = new JPanel();
		mPanel.setLayout(new BoxLayout(mPanel, BoxLayout.Y_AXIS));
		fillPanel();
		return mPanel;
	}

	private void fillPanel() {
		mPanel.removeAll();
		for (AttrEditorGroupPanel p : mPanels) mPanel.add(p);
		mPanel.revalidate();
	}

	public JPanel getModifyPanel(TagEditorListener listener, boolean formEditing, boolean modal) {
		mFormEditing = formEditing;
		mModal = modal;
		addTagEditorListener(listener);
		mEditors = null;
		return createPanel();
	}

	/** The insert form, as a wizard page shows it. */
	public JPanel getInsertPanel(TagEditorListener listener) {
		addTagEditorListener(listener);
		mInsertEditing = true;
		return createPanel();
	}

	/** The dialog of the editor. */
	protected boolean showDialog(String title) {
		ModalDialog dlg = new ModalDialog();
		dlg.setTitle(title);
		JPanel content = new JPanel(new java.awt.BorderLayout());
		content.add(createPanel(), java.awt.BorderLayout.CENTER);
		// the editor's actions as buttons below the fields
		JPanel actions = new JPanel();
		for (Object a : getActions()) if (a instanceof javax.swing.Action) actions.add(new javax.swing.JButton((javax.swing.Action) a));
		if (actions.getComponentCount() > 0) content.add(actions, java.awt.BorderLayout.SOUTH);
		dlg.setContent(content);
		dlg.setUserObject(this);
		return dlg.show();
	}

	/**
	 * On OK, the tag the editor last fired as a fragment (when it edits a copy) takes the
	 * element's place, then the fields' values are written into it; an editor that went on to a
	 * working copy of its own (setElement) has the copy replace the element.
	 */
	public boolean showTagDialog(boolean modal) {
		mModal = modal;
		DocumentElement original = mElement;
		DocFragmentElem[] fired = new DocFragmentElem[1];
		TagEditorListener listener = new TagEditorListener() {
			public void tagModified(TagEditorEvent event) {
				if (event.getDocFragment() != null) fired[0] = event.getDocFragment();
			}

			public void attrEditorFocusGained(AttrEditor editor) {
			}
		};
		addTagEditorListener(listener);
		try {
			if (!showDialog("Edit " + mElement)) return false;
		}
		finally {
			mListeners.remove(listener);
		}
		if (fired[0] != null && fired[0].getChildrenCount() == 1 && mElement == original) {
			DocumentElement tag = fired[0].getChild(0);
			DocModifierUtil.replaceEntireTag(mElement, fired[0]);
			mElement = original = tag;
		}
		applyEditedValues();
		// an editor that went on to a working copy of the element: the copy replaces it
		if (mElement != original && original.getParent() != null) {
			DocModifierUtil.replaceEntireTag(original, new DocFragmentElem((DocumentElement) mElement.clone()));
		}
		return true;
	}

	public DocFragmentElem getInsertFragment() {
		if (!showDialog("Insert " + mElement)) return null;
		applyEditedValues();
		return createInsertFragment();
	}

	/** The fragment of the new element, with the fields' values. */
	protected DocFragmentElem createInsertFragment() {
		return new DocFragmentElem(mElement);
	}

	/** Whether a new tag wraps the selected text. */
	public boolean isWrapInsert() {
		return false;
	}

	public List getActions() {
		return new ArrayList();
	}

	public void dispose() {
	}
}
