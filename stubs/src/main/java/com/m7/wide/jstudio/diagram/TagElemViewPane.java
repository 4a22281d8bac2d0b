// Stand-in for the host IDE framework: the editor pane that shows a TagElemView and follows the editor's selection.
package com.m7.wide.jstudio.diagram;

import com.m7.wide.doceditor.AbstractPane;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.jstudio.util.JGoViewPrinter;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.nwoods.jgo.JGoViewEvent;
import com.nwoods.jgo.JGoViewListener;

/**
 * A pane of a multi-pane editor showing a TagElemView. Selection goes both ways: selecting a
 * node of an element of the document selects the element's start tag in the editor; when the
 * editor selects a range, the node of the innermost element of the view's tag classes there is
 * selected. With setSelectionAddsNode(true), an element without a node is first added as a root:
 * the element itself, or its nearest enclosing element of the tag classes that can be a root.
 */
public class TagElemViewPane extends AbstractPane {
	private final TagElemView mView;
	private boolean mSelectionAddsNode;
	/** Set while the selection is passed between diagram and editor, so that it is not echoed. */
	private boolean mSyncing;

	public TagElemViewPane(TagElemView view) {
		super(view.getSourceDocument());
		mView = view;
		mView.getJGoView().addViewListener(new JGoViewListener() {
			public void viewChanged(JGoViewEvent event) {
				if (event.getHint() == JGoViewEvent.SELECTION_GAINED) nodeSelected(event);
			}
		});
	}

	public TagElemView getView() {
		return mView;
	}

	public boolean isSelectionAddsNode() {
		return mSelectionAddsNode;
	}

	public void setSelectionAddsNode(boolean adds) {
		mSelectionAddsNode = adds;
	}

	public String getTitle() {
		return "Diagram";
	}

	/** The diagram's JGoView. */
	public Object getRootComponent() {
		return mView.getJGoView();
	}

	public void requestFocus(boolean activateEditor) {
		super.requestFocus(activateEditor);
		mView.getJGoView().requestFocus();
	}

	public void print() {
		JGoViewPrinter.printJGoView(mView.getJGoView());
	}

	/** A tag the view handles (one of its tag classes, or inside one). */
	public boolean canEditTag(TagElem tag) {
		return ElementUtil.getElemTag(tag, mView.getTagClasses()) != null;
	}

	public void setSelectionRange(Range range, boolean isCaretAtRangeEnd) {
		if (!mSyncing && range != null) {
			mSyncing = true;
			try {
				showRange(range);
			}
			finally {
				mSyncing = false;
			}
		}
		super.setSelectionRange(range, isCaretAtRangeEnd);
	}

	/** Selects the node of the element at the range, adding a root for it first if the pane does that. */
	private void showRange(Range range) {
		DocumentElement elem = DocEditorUtil.getRangeTag(getDocument(), range, mView.getTagClasses());
		if (!(elem instanceof TagElem)) return;
		DiagramNode node = mView.getNode(elem);
		if (node == null && mSelectionAddsNode) {
			for (DocumentElement e = elem; e != null; e = e.getParent()) {
				if (e instanceof TagElem && mView.canBeRoot(e)) {
					DiagramNode root = mView.addRootNode(e);
					node = mView.getNode(elem);
					if (node == null) node = root;
					break;
				}
			}
		}
		if (node != null) mView.selectNode(node);
	}

	/** A node was selected in the diagram: select its element in the editor. */
	private void nodeSelected(JGoViewEvent event) {
		if (mSyncing || !(event.getObject() instanceof DiagramNode)) return;
		Object obj = ((DiagramNode) event.getObject()).getObject();
		if (!(obj instanceof DocumentElement) || ((DocumentElement) obj).getDocument() != getDocument()) return;
		DocumentElement elem = (DocumentElement) obj;
		mSyncing = true;
		try {
			setSelectionRange(new Range(elem.getModelOffset(), elem.getModelLength()));
		}
		finally {
			mSyncing = false;
		}
	}
}
