// Stand-in for the host IDE framework: a document editor with panes as tabs; the panes share the selection.
package com.m7.wide.doceditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import com.m7.wide.HostEditor;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.Range;

public abstract class MultiPaneEditor implements DocEditor {
	/** A pane to make, and whether it scrolls. */
	public static class EditorPaneCreationInfo {
		private EditorPane mPane;
		private boolean mScrollable;

		public EditorPaneCreationInfo(EditorPane pane, boolean scrollable) {
			mPane = pane;
			mScrollable = scrollable;
		}

		public EditorPane getPane() { return mPane; }
		public boolean isScrollable() { return mScrollable; }
	}

	private Document mDocument;
	private HostEditor mHostEditor;
	private List<EditorPane> mPanes;
	private int mActive = -1;
	private JTabbedPane mTabs;

	public MultiPaneEditor(Document doc, HostEditor hostEditor) {
		mDocument = doc;
		mHostEditor = hostEditor;
	}

	public Document getDocument() { return mDocument; }
	public HostEditor getHostEditor() { return mHostEditor; }

	public boolean isDirty() {
		return mDocument.getModifCount() != 0;
	}

	protected abstract EditorPaneCreationInfo[] getPaneCreationInfo();

	/** The panes, made on first use; the default pane is shown. */
	public List<EditorPane> getPanes() {
		if (mPanes == null) {
			mPanes = new ArrayList<EditorPane>();
			for (EditorPaneCreationInfo info : getPaneCreationInfo()) {
				info.getPane().setEditor(this);
				mPanes.add(info.getPane());
			}
			setActivePane(getDefaultPaneIndex());
		}
		return mPanes;
	}

	public int getDefaultPaneIndex() {
		return 0;
	}

	public int getActivePaneIndex() {
		getPanes();
		return mActive;
	}

	public EditorPane getActivePane() {
		return getPanes().get(getActivePaneIndex());
	}

	public void setActivePane(int index) {
		List<EditorPane> panes = getPanes();
		if (index == mActive || index < 0 || index >= panes.size()) return;
		if (mActive >= 0) panes.get(mActive).setHidden(true);
		mActive = index;
		panes.get(index).setHidden(false);
		if (mTabs != null && mTabs.getSelectedIndex() != index) mTabs.setSelectedIndex(index);
	}

	public void setActivePane(EditorPane pane) {
		setActivePane(getPanes().indexOf(pane));
	}

	/** A pane selected a range: the others show it too. */
	void selectionChanged(EditorPane source, Range range) {
		for (EditorPane p : getPanes()) {
			if (p != source && p instanceof AbstractPane && !range.equals(((AbstractPane) p).getSelectionRange()))
				((AbstractPane) p).setSelectionRange(range, false);
		}
	}

	/** Whether a plug-in's own element editor may edit tags in the active pane. */
	public boolean supportsCustomElemEditor() {
		return false;
	}

	/** The editor's window content: a tab per pane. */
	public JComponent getComponent() {
		if (mTabs == null) {
			List<EditorPane> panes = getPanes();
			mTabs = new JTabbedPane();
			for (EditorPane p : panes) mTabs.addTab(p.getTitle(), (Component) p.getRootComponent());
			mTabs.setSelectedIndex(mActive);
			mTabs.addChangeListener(e -> setActivePane(mTabs.getSelectedIndex()));
		}
		return mTabs;
	}
}
