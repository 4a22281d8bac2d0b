// Stand-in for the host IDE framework: a diagram of nodes around root objects, with their children, references and referrers.
package com.m7.wide.jstudio.diagram;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import com.m7.util.SwingUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.M7JGoView;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoView;
import com.nwoods.jgo.JGoViewEvent;
import com.nwoods.jgo.JGoViewListener;
import com.nwoods.jgo.layout.JGoLayeredDigraphAutoLayout;

/**
 * A diagram (a JGo document shown in a JGo view) built around root objects. addRootNode makes a
 * node for an object (createNode) and then adds, as far as the depths allow:
 * <ul>
 * <li>its children (DiagramNode.getChildren), linked parent to child, when children are expanded;
 * <li>what it refers to (getReferences), linked node to reference, while the refer-to depth lasts;
 * <li>what refers to it (getReferrers), linked referrer to node, while the referrer depth lasts.
 * Referrers are collapsed nodes: they show only how they relate to the node.
 * </ul>
 * A root gets the default referrer and refer-to depths; each step along references (referrers)
 * takes one off the refer-to (referrer) depth and sets the other direction to 0. Children of a
 * root, and their children, get the default child depths; children of other nodes get their
 * parent's depths. An object whose key (getKey) already has a node gets that node again (only a
 * new link), unless duplicates are allowed; roots are never duplicated. Then the nodes are laid
 * out left to right (referrers, root, references and children).
 *
 * In the view, a double click on a node opens it and a right click shows its menu.
 */
public class DiagramView {
	/** The pen of reference links. */
	public static final JGoPen LINK_PEN = new JGoPen(JGoPen.SOLID, 1, new Color(96, 96, 96));
	/** The pen of parent to child links. */
	public static final JGoPen CHILD_LINK_PEN = new JGoPen(JGoPen.DASHED, 1, new Color(128, 128, 128));

	/** A diagram stops growing at this many nodes. */
	private static final int MAX_NODES = 500;

	/** A link between two diagram nodes, from the from-node's output port to the to-node's input port. */
	public static class DiagramLink extends JGoLabeledLink {
		/** From a parent to its child. */
		public static final int CHILD = 1;
		/** From a referrer to what it refers to. */
		public static final int REFERENCE = 2;

		private final DiagramNode mFromNode;
		private final DiagramNode mToNode;
		private final int mKind;

		public DiagramLink(DiagramNode from, DiagramNode to, int kind) {
			super(from.getOutputPort(), to.getInputPort());
			mFromNode = from;
			mToNode = to;
			mKind = kind;
			setPen(kind == CHILD ? CHILD_LINK_PEN : LINK_PEN);
			setSelectable(false);
			setResizable(false);
			setDraggable(false);
		}

		public DiagramNode getFromNode() {
			return mFromNode;
		}

		public DiagramNode getToNode() {
			return mToNode;
		}

		public int getKind() {
			return mKind;
		}

		public String toString() {
			return mFromNode.getLabel() + (mKind == CHILD ? " -child-> " : " -ref-> ") + mToNode.getLabel();
		}
	}

	private final JGoDocument mDocument;
	private final JGoView mView;

	private int mDefaultReferrerDepth = 1;
	private int mDefaultReferToDepth = 1;
	private int mDefaultChildReferrerDepth = 1;
	private int mDefaultChildReferToDepth = 1;
	private boolean mDefaultExpandChildren = true;
	private boolean mAllowDuplicates = false;

	private final List<DiagramNode> mNodes = new ArrayList<DiagramNode>();
	private final List<DiagramNode> mRoots = new ArrayList<DiagramNode>();
	private final List<Object> mRootObjects = new ArrayList<Object>();
	private final Map<Object, List<DiagramNode>> mNodesByKey = new LinkedHashMap<Object, List<DiagramNode>>();
	private final List<DiagramLink> mLinks = new ArrayList<DiagramLink>();

	public DiagramView() {
		mDocument = new JGoDocument();
		mView = new M7JGoView(mDocument);
		mView.addViewListener(new JGoViewListener() {
			public void viewChanged(JGoViewEvent event) {
				handleViewEvent(event);
			}
		});
	}

	/** The Swing view that shows the diagram. */
	public JGoView getJGoView() {
		return mView;
	}

	/** The JGo document that holds the nodes and links. */
	public JGoDocument getJGoDocument() {
		return mDocument;
	}

	///////////////////////////////////////////////////////////////////////////
	// settings
	///////////////////////////////////////////////////////////////////////////

	public int getDefaultReferrerDepth() {
		return mDefaultReferrerDepth;
	}

	/** How many steps of referrers a root shows. */
	public void setDefaultReferrerDepth(int depth) {
		mDefaultReferrerDepth = Math.max(0, depth);
	}

	public int getDefaultReferToDepth() {
		return mDefaultReferToDepth;
	}

	/** How many steps of referred-to objects a root shows. */
	public void setDefaultReferToDepth(int depth) {
		mDefaultReferToDepth = Math.max(0, depth);
	}

	public int getDefaultChildReferrerDepth() {
		return mDefaultChildReferrerDepth;
	}

	/** How many steps of referrers a root's children (and their children) show. */
	public void setDefaultChildReferrerDepth(int depth) {
		mDefaultChildReferrerDepth = Math.max(0, depth);
	}

	public int getDefaultChildReferToDepth() {
		return mDefaultChildReferToDepth;
	}

	/** How many steps of referred-to objects a root's children (and their children) show. */
	public void setDefaultChildReferToDepth(int depth) {
		mDefaultChildReferToDepth = Math.max(0, depth);
	}

	public boolean getDefaultExpandChildren() {
		return mDefaultExpandChildren;
	}

	/** Whether nodes show their children. */
	public void setDefaultExpandChildren(boolean expand) {
		mDefaultExpandChildren = expand;
	}

	public boolean isAllowDuplicates() {
		return mAllowDuplicates;
	}

	/** Whether an object reached again gets a node of its own (true) or the node it has (false). */
	public void setAllowDuplicates(boolean allow) {
		mAllowDuplicates = allow;
	}

	///////////////////////////////////////////////////////////////////////////
	// what subclasses decide
	///////////////////////////////////////////////////////////////////////////

	/**
	 * The node for an object, or null for an object the diagram does not show. By default: an
	 * ArtifactNode for an IArtifact or a LocatedReference, a TagElemNode for a TagElem, nothing
	 * for anything else.
	 */
	public DiagramNode createNode(Object obj, DiagramNodeContext context) {
		if (obj instanceof IArtifact) return new ArtifactNode(this, context, (IArtifact) obj);
		if (obj instanceof LocatedReference) return new ArtifactNode(this, context, (LocatedReference) obj);
		if (obj instanceof TagElem) return new TagElemNode(this, context, (TagElem) obj);
		return null;
	}

	/**
	 * What identifies an object in the diagram: for an artifact (or a LocatedReference to one)
	 * its type, name and owners; for anything else the object itself.
	 */
	public Object getKey(Object value) {
		if (value instanceof LocatedReference) value = ((LocatedReference) value).getArtifact();
		if (value instanceof IArtifact) return "artifact:" + artifactKey((IArtifact) value);
		return value;
	}

	private static String artifactKey(IArtifact a) {
		if (a == null) return "";
		return artifactKey(a.getOwner()) + "/" + a.getTypeID() + ":" + a.getName();
	}

	/** Whether the object may be a root; any object by default. */
	public boolean canBeRoot(Object value) {
		return value != null;
	}

	///////////////////////////////////////////////////////////////////////////
	// building
	///////////////////////////////////////////////////////////////////////////

	/** Empties the diagram: no roots, nodes or links. Objects added to the view itself stay. */
	public void init() {
		mRoots.clear();
		mRootObjects.clear();
		mNodes.clear();
		mNodesByKey.clear();
		mLinks.clear();
		mView.getSelection().clearSelection();
		mDocument.deleteContents();
	}

	/**
	 * Adds the object as a root, with what it relates to, and lays the diagram out. Returns the
	 * root's node: the one already there for a root of the same key, or null when createNode
	 * makes none.
	 */
	public DiagramNode addRootNode(Object value) {
		if (value == null) return null;
		Object key = getKey(value);
		for (DiagramNode root : mRoots) {
			if (Objects.equals(getKey(root.getObject()), key)) return root;
		}
		DiagramNodeContext context = new DiagramNodeContext(null, DiagramNodeContext.ROOT, DiagramNode.NODE_TYPE_ROOT,
			mDefaultReferrerDepth, mDefaultReferToDepth, mDefaultExpandChildren);
		DiagramNode node = mAllowDuplicates ? null : getNode(value);
		if (node != null) {
			node.setContext(context);
		}
		else {
			node = create(value, context);
			if (node == null) return null;
			addNode(node, key);
		}
		mRoots.add(node);
		mRootObjects.add(value);
		expand(node, context);
		layout();
		if (!mView.getViewRect().isEmpty()) mView.scrollRectToVisible(node.getBoundingRect());
		return node;
	}

	private DiagramNode create(Object obj, DiagramNodeContext context) {
		try {
			return createNode(obj, context);
		}
		catch (RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("DiagramView.createNode " + obj, e);
			return null;
		}
	}

	private void addNode(DiagramNode node, Object key) {
		mNodes.add(node);
		mNodesByKey.computeIfAbsent(key, k -> new ArrayList<DiagramNode>()).add(node);
		mDocument.addObjectAtTail(node);
	}

	/** Adds the node's children, references and referrers, as its context allows. */
	private void expand(DiagramNode node, DiagramNodeContext context) {
		boolean inRootTree = isInRootTree(context);
		if (context.mExpandChildren) {
			int referrerDepth = inRootTree ? mDefaultChildReferrerDepth : context.mReferrerDepth;
			int referToDepth = inRootTree ? mDefaultChildReferToDepth : context.mReferToDepth;
			for (Object child : related(node, DiagramNodeContext.CHILD)) {
				if (isAncestorOrSelf(node, getKey(child))) continue;
				DiagramNodeContext c = new DiagramNodeContext(node, DiagramNodeContext.CHILD,
					DiagramNode.NODE_TYPE_EXPANDED, referrerDepth, referToDepth, mDefaultExpandChildren);
				addRelated(node, child, c);
			}
		}
		if (context.mReferToDepth > 0) {
			for (Object ref : related(node, DiagramNodeContext.REFERENCE)) {
				DiagramNodeContext c = new DiagramNodeContext(node, DiagramNodeContext.REFERENCE,
					DiagramNode.NODE_TYPE_EXPANDED, 0, context.mReferToDepth - 1, mDefaultExpandChildren);
				addRelated(node, ref, c);
			}
		}
		if (context.mReferrerDepth > 0) {
			for (Object ref : related(node, DiagramNodeContext.REFERRER)) {
				DiagramNodeContext c = new DiagramNodeContext(node, DiagramNodeContext.REFERRER,
					DiagramNode.NODE_TYPE_COLLAPSED, context.mReferrerDepth - 1, 0, mDefaultExpandChildren);
				addRelated(node, ref, c);
			}
		}
	}

	/** The node's children, references or referrers; empty when the node fails to say. */
	private Collection related(DiagramNode node, int relation) {
		try {
			Collection objects;
			if (relation == DiagramNodeContext.CHILD) objects = node.getChildren();
			else if (relation == DiagramNodeContext.REFERENCE) objects = node.getReferences();
			else objects = node.getReferrers();
			return objects == null ? Collections.EMPTY_LIST : new ArrayList(objects);
		}
		catch (RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("DiagramView: cannot expand " + node, e);
			return Collections.EMPTY_LIST;
		}
	}

	/** Adds (or finds) the node for obj, links it to source as the context's relation says, and expands a new node. */
	private void addRelated(DiagramNode source, Object obj, DiagramNodeContext context) {
		if (obj == null) return;
		Object key = getKey(obj);
		if (context.mRelation != DiagramNodeContext.CHILD && Objects.equals(key, getKey(source.getObject()))) return;
		DiagramNode node = mAllowDuplicates ? null : getNode(obj);
		boolean created = false;
		if (node == null) {
			if (mNodes.size() >= MAX_NODES) return;
			node = create(obj, context);
			if (node == null) return;
			addNode(node, key);
			created = true;
		}
		if (node == source) return;
		if (context.mRelation == DiagramNodeContext.REFERRER) link(node, source, DiagramLink.REFERENCE);
		else link(source, node, context.mRelation == DiagramNodeContext.CHILD ? DiagramLink.CHILD : DiagramLink.REFERENCE);
		if (created) expand(node, context);
	}

	private void link(DiagramNode from, DiagramNode to, int kind) {
		for (DiagramLink l : mLinks) {
			if (l.getFromNode() == from && l.getToNode() == to && l.getKind() == kind) return;
		}
		DiagramLink link = new DiagramLink(from, to, kind);
		mLinks.add(link);
		// links go first, so that they are drawn beneath the nodes
		mDocument.addObjectAtHead(link);
	}

	/** A root, or a child of a child ... of a root. */
	private static boolean isInRootTree(DiagramNodeContext context) {
		while (context != null && context.mRelation == DiagramNodeContext.CHILD) {
			context = context.mSourceNode != null ? context.mSourceNode.getContext() : null;
		}
		return context != null && context.mRelation == DiagramNodeContext.ROOT;
	}

	/** Whether the node, or a node it is a child of (transitively), has the key. */
	private boolean isAncestorOrSelf(DiagramNode node, Object key) {
		for (DiagramNode n = node; n != null; ) {
			if (Objects.equals(getKey(n.getObject()), key)) return true;
			DiagramNodeContext c = n.getContext();
			n = (c != null && c.mRelation == DiagramNodeContext.CHILD) ? c.mSourceNode : null;
		}
		return false;
	}

	/** Lays the nodes out in layers, left to right along the links. */
	public void layout() {
		if (mNodes.isEmpty()) return;
		JGoLayeredDigraphAutoLayout layout = new JGoLayeredDigraphAutoLayout(mDocument);
		layout.setDirectionOption(JGoLayeredDigraphAutoLayout.LD_DIRECTION_RIGHT);
		layout.setColumnSpacing(10);
		layout.setLayerSpacing(40);
		layout.performLayout();
	}

	///////////////////////////////////////////////////////////////////////////
	// what the diagram shows
	///////////////////////////////////////////////////////////////////////////

	/** The diagram's nodes, in the order they were added. */
	public List<DiagramNode> getNodes() {
		return new ArrayList<DiagramNode>(mNodes);
	}

	public List<DiagramNode> getRootNodes() {
		return new ArrayList<DiagramNode>(mRoots);
	}

	/** The objects added as roots, in order. */
	public List<Object> getRootObjects() {
		return new ArrayList<Object>(mRootObjects);
	}

	/** The nodes for the object's key. */
	public List<DiagramNode> getNodes(Object value) {
		List<DiagramNode> nodes = mNodesByKey.get(getKey(value));
		return nodes == null ? new ArrayList<DiagramNode>() : new ArrayList<DiagramNode>(nodes);
	}

	/** The first node for the object's key, or null. */
	public DiagramNode getNode(Object value) {
		List<DiagramNode> nodes = mNodesByKey.get(getKey(value));
		return (nodes == null || nodes.isEmpty()) ? null : nodes.get(0);
	}

	/** The diagram's links. */
	public List<DiagramLink> getLinks() {
		return new ArrayList<DiagramLink>(mLinks);
	}

	/** The selected node, or null. */
	public DiagramNode getSelectedNode() {
		JGoObject obj = mView.getSelection().getPrimarySelection();
		return obj instanceof DiagramNode ? (DiagramNode) obj : null;
	}

	/** Selects the node (as a click would) and scrolls it into view. */
	public void selectNode(DiagramNode node) {
		mView.selectObject(node);
		if (node != null && !mView.getViewRect().isEmpty()) mView.scrollRectToVisible(node.getBoundingRect());
	}

	/** Opens the node's object, as a double click does. */
	public void openNode(DiagramNode node) {
		if (node == null) return;
		try {
			node.open();
		}
		catch (RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("DiagramView: cannot open " + node, e);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// mouse
	///////////////////////////////////////////////////////////////////////////

	private void handleViewEvent(JGoViewEvent event) {
		switch (event.getHint()) {
		case JGoViewEvent.DOUBLE_CLICKED:
			if (event.getObject() instanceof DiagramNode) openNode((DiagramNode) event.getObject());
			break;
		case JGoViewEvent.CLICKED:
			if (isRightClick(event) && event.getObject() instanceof DiagramNode) {
				try {
					showMenu(((DiagramNode) event.getObject()).getMenu(), event.getPointViewCoords());
				}
				catch (RuntimeException e) {
					LogMgr.getUnhandledExceptionLogger().error("DiagramView: no menu for " + event.getObject(), e);
				}
			}
			break;
		case JGoViewEvent.BACKGROUND_CLICKED:
			if (isRightClick(event) && !mNodes.isEmpty()) {
				JPopupMenu menu = new JPopupMenu();
				menu.add(new AbstractAction("Clear Diagram") {
					public void actionPerformed(ActionEvent e) {
						init();
					}
				});
				showMenu(menu, event.getPointViewCoords());
			}
			break;
		default:
			break;
		}
	}

	private static boolean isRightClick(JGoViewEvent event) {
		int m = event.getModifiers();
		return (m & (InputEvent.BUTTON3_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.META_MASK)) != 0;
	}

	private void showMenu(JPopupMenu menu, Point p) {
		if (menu != null && menu.getComponentCount() > 0) SwingUtil.showPopupMenu(menu, mView, p.x, p.y);
	}
}
