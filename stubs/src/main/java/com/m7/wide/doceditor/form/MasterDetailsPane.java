// Stand-in for the host IDE framework: a form pane: the document's outline (master) and the selected tag's editor (details).
package com.m7.wide.doceditor.form;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import com.m7.wide.doceditor.AbstractPane;
import com.m7.wide.docoutline.OutlineMetaData;
import com.m7.wide.docoutline.OutlineNode;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.Range;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorEvent;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.tagedit.TagEditorListener;

/**
 * Selecting an element shows its tag editor in the details, editing in the form: each change
 * goes into the document at once.
 */
public abstract class MasterDetailsPane extends AbstractPane implements TagEditorListener {
	private OutlineMetaData mOutline;
	private JSplitPane mRoot;
	private JPanel mDetails = new JPanel(new BorderLayout());
	private TagEditor mDetailsEditor;

	public MasterDetailsPane(Document doc) {
		super(doc);
	}

	protected abstract String getFormTitle();
	protected abstract String getMasterTitle();
	protected abstract String getMasterDescription();
	protected abstract OutlineMetaData computeOutlineMetaData();

	/** Whether the master shows buttons that add tags. */
	protected boolean wantsAddTagsButtons() {
		return true;
	}

	public OutlineMetaData getOutlineMetaData() {
		if (mOutline == null) mOutline = computeOutlineMetaData();
		return mOutline;
	}

	/** The outline's groups with their nodes. */
	public List<OutlineNode> getOutline() {
		return getOutlineMetaData().computeOutline(getDocument());
	}

	public Object getRootComponent() {
		if (mRoot == null) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(getMasterTitle());
			for (OutlineNode n : getOutline()) root.add(treeNode(n));
			JTree tree = new JTree(root);
			tree.addTreeSelectionListener(e -> {
				Object o = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
				if (o instanceof OutlineNode && ((OutlineNode) o).getElement() != null) selectElement(((OutlineNode) o).getElement());
			});
			JPanel master = new JPanel(new BorderLayout());
			master.add(new JLabel(getMasterDescription()), BorderLayout.NORTH);
			master.add(new JScrollPane(tree), BorderLayout.CENTER);
			JPanel details = new JPanel(new BorderLayout());
			details.add(new JLabel(getFormTitle()), BorderLayout.NORTH);
			details.add(mDetails, BorderLayout.CENTER);
			mRoot = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master, details);
		}
		return mRoot;
	}

	private static DefaultMutableTreeNode treeNode(OutlineNode n) {
		DefaultMutableTreeNode t = new DefaultMutableTreeNode(n) {
			public String toString() {
				return ((OutlineNode) getUserObject()).getText();
			}
		};
		for (OutlineNode c : n.getChildren()) t.add(treeNode(c));
		return t;
	}

	/** Shows the element's editor in the details. */
	public TagEditor selectElement(DocumentElement elem) {
		mDetailsEditor = TagEditorFactory.createTagEditor(elem);
		mEdited = elem;
		mDetails.removeAll();
		mDetails.add(mDetailsEditor.getModifyPanel(this, true, false), BorderLayout.CENTER);
		JToolBar actions = new JToolBar(); // the tag editor's own actions
		actions.setFloatable(false);
		for (Object a : mDetailsEditor.getActions()) actions.add((Action) a);
		mDetails.add(actions, BorderLayout.NORTH);
		mDetails.revalidate();
		setSelectionRange(new Range(elem.getModelOffset(), elem.getModelLength()), false);
		return mDetailsEditor;
	}

	/** The element in the document that the details edit. */
	private DocumentElement mEdited;

	public TagEditor getDetailsEditor() {
		return mDetailsEditor;
	}

	/** A change in the details goes into the document (a fragment takes the place of the element edited). */
	public void tagModified(TagEditorEvent event) {
		DocumentElement elem = mEdited;
		DocFragmentElem frag = event.getDocFragment();
		if (frag != null && elem.getParent() != null) {
			DocumentElement first = frag.getChildrenCount() == 1 ? frag.getChild(0) : null;
			DocModifierUtil.replaceEntireTag(elem, frag);
			if (first != null) mEdited = first;
			return;
		}
		Map values = event.getAttrValues();
		if (values != null) for (Object o : values.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			AttributeValue v = (AttributeValue) e.getValue();
			elem.setAttributeValue((String) e.getKey(), v == null || v.getString().length() == 0 ? null : v);
		}
	}

	public void attrEditorFocusGained(AttrEditor editor) {
	}
}
