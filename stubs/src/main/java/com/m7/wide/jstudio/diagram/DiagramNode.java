// Stand-in for the host IDE framework: a node of a DiagramView: a shaded rectangle with an icon and a label.
package com.m7.wide.jstudio.diagram;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.m7.wide.LogMgr;
import com.m7.wide.jstudio.util.FontPreferences;
import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoRectangle;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

/**
 * A node for one object of a DiagramView. Subclasses say what the object shows (display name,
 * description, image) and what it relates to: its children, the objects it refers to and the
 * objects that refer to it; the view adds nodes for those and links them. Links leave a node at
 * its output port (right side) and enter at its input port (left side).
 *
 * The constructor runs init, which builds the node's figure; a subclass that needs fields for
 * that sets them in an override of init before calling super.init.
 */
public class DiagramNode extends JGoArea {
	/** A root of the diagram. */
	public static final int NODE_TYPE_ROOT = 0;
	/** A node reached from another one, shown in full. */
	public static final int NODE_TYPE_EXPANDED = 1;
	/** A node shown only for how it relates to the node it was reached from (a referrer). */
	public static final int NODE_TYPE_COLLAPSED = 2;

	private static final int MAX_TEXT_WIDTH = 200;
	private static final int MIN_WIDTH = 60;
	private static final int H_PAD = 6;
	private static final int V_PAD = 3;
	private static final int GAP = 4;
	private static final int ICON_SIZE = 16;

	private DiagramView mDiagramView;
	private DiagramNodeContext mContext;
	private Object mObject;
	private int mNodeType;

	private JGoRectangle mRect;
	private JGoImage mIcon;
	private JGoText mLabel;
	private JGoPort mInputPort;
	private JGoPort mOutputPort;

	public DiagramNode(DiagramView view, DiagramNodeContext context, Object obj) {
		mObject = obj;
		init(view, context != null ? context : new DiagramNodeContext());
	}

	/** Takes the view and context, then builds the node's figure. */
	public void init(DiagramView view, DiagramNodeContext context) {
		mDiagramView = view;
		mContext = context;
		mNodeType = context.mNodeType;
		createFigure();
	}

	public DiagramView getDiagramView() {
		return mDiagramView;
	}

	public DiagramNodeContext getContext() {
		return mContext;
	}

	/** The object the node stands for. */
	public Object getObject() {
		return mObject;
	}

	/** One of the NODE_TYPE_ constants; NODE_TYPE_COLLAPSED (2) for a collapsed node. */
	public int getNodeType() {
		return mNodeType;
	}

	public boolean isRoot() {
		return mNodeType == NODE_TYPE_ROOT;
	}

	/** The node this one was reached from; null for a root. */
	public DiagramNode getSourceNode() {
		return mContext.mSourceNode;
	}

	/** Makes the node a root (or another type) and repaints it accordingly. */
	void setContext(DiagramNodeContext context) {
		mContext = context;
		mNodeType = context.mNodeType;
		if (mLabel != null) mLabel.setTextColor(getPainter().getTextColor());
		if (mDiagramView != null) mDiagramView.getJGoView().repaint();
	}

	///////////////////////////////////////////////////////////////////////////
	// what the node shows
	///////////////////////////////////////////////////////////////////////////

	/** The name shown in the node; by default the object's string. */
	protected String getDisplayName() {
		return String.valueOf(mObject);
	}

	/** A longer text about the object; by default the display name. */
	protected String getDescription() {
		return getDisplayName();
	}

	/** The node's tooltip: its description. */
	public String getToolTipText() {
		try {
			return getDescription();
		}
		catch (RuntimeException e) {
			return getLabel();
		}
	}

	/** The node's icon; none by default. */
	protected Image getImage() {
		return null;
	}

	/** The full display name (the node may show it shortened). */
	public String getLabel() {
		try {
			String name = getDisplayName();
			return name == null ? "" : name;
		}
		catch (RuntimeException e) {
			LogMgr.getUnhandledExceptionLogger().error("DiagramNode.getDisplayName", e);
			return String.valueOf(mObject);
		}
	}

	/** The text the node shows: the display name, shortened to fit. */
	public String getShownText() {
		return mLabel == null ? "" : mLabel.getText();
	}

	/** The painter of the node's rectangle, by node type. */
	protected DiagramRectPainter getPainter() {
		switch (mNodeType) {
		case NODE_TYPE_ROOT:
			return DiagramRectPainter.getStockPainter(DiagramRectPainter.ROOT);
		case NODE_TYPE_COLLAPSED:
			return DiagramRectPainter.getStockPainter(DiagramRectPainter.COLLAPSED);
		default:
			return DiagramRectPainter.getStockPainter(DiagramRectPainter.PLAIN);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// what the node relates to
	///////////////////////////////////////////////////////////////////////////

	/** The objects shown as the node's children; none by default. */
	protected Collection getChildren() {
		return new ArrayList();
	}

	protected boolean hasChildren() {
		Collection children = getChildren();
		return children != null && !children.isEmpty();
	}

	/**
	 * The objects the node's object refers to: objects, or LocatedReferences whose artifact is
	 * the object; none by default.
	 */
	protected Collection getReferences() {
		return new ArrayList();
	}

	/** The objects that refer to the node's object (objects or LocatedReferences); none by default. */
	protected Collection getReferrers() {
		return new ArrayList();
	}

	/** Opens the object (a double click); does nothing by default. */
	public void open() {
	}

	/** The Swing actions offered for the node; none by default. */
	public Collection getActions() {
		return new ArrayList();
	}

	/** The node's popup menu: an item per action (Actions and menu items). */
	public JPopupMenu getMenu() {
		JPopupMenu menu = new JPopupMenu();
		Collection actions = getActions();
		if (actions != null) {
			for (Object a : actions) {
				if (a instanceof Action) menu.add((Action) a);
				else if (a instanceof JMenuItem) menu.add((JMenuItem) a);
			}
		}
		return menu;
	}

	///////////////////////////////////////////////////////////////////////////
	// links
	///////////////////////////////////////////////////////////////////////////

	/** Where links enter the node (its left side). */
	public JGoPort getInputPort() {
		return mInputPort;
	}

	/** Where links leave the node (its right side). */
	public JGoPort getOutputPort() {
		return mOutputPort;
	}

	/** The diagram links that enter or leave the node. */
	public List<DiagramView.DiagramLink> getLinks() {
		List<DiagramView.DiagramLink> links = new ArrayList<DiagramView.DiagramLink>();
		collectLinks(mOutputPort, links);
		collectLinks(mInputPort, links);
		return links;
	}

	private static void collectLinks(JGoPort port, List<DiagramView.DiagramLink> links) {
		if (port == null) return;
		for (JGoListPosition pos = port.getFirstLinkPos(); pos != null; pos = port.getNextLinkPos(pos)) {
			JGoLink link = port.getLinkAtPos(pos);
			if (link instanceof DiagramView.DiagramLink && !links.contains(link)) links.add((DiagramView.DiagramLink) link);
		}
	}

	/** The nodes at the other end of the node's links. */
	public List<DiagramNode> getLinkedNodes() {
		List<DiagramNode> nodes = new ArrayList<DiagramNode>();
		for (DiagramView.DiagramLink link : getLinks()) {
			DiagramNode other = link.getFromNode() == this ? link.getToNode() : link.getFromNode();
			if (other != null && !nodes.contains(other)) nodes.add(other);
		}
		return nodes;
	}

	/** The nodes of the node's children. */
	public List<DiagramNode> getChildNodes() {
		return linked(DiagramView.DiagramLink.CHILD, true);
	}

	/** The nodes the node refers to. */
	public List<DiagramNode> getReferenceNodes() {
		return linked(DiagramView.DiagramLink.REFERENCE, true);
	}

	/** The nodes that refer to the node. */
	public List<DiagramNode> getReferrerNodes() {
		return linked(DiagramView.DiagramLink.REFERENCE, false);
	}

	/** The node whose child this node is, or null. */
	public DiagramNode getParentNode() {
		List<DiagramNode> parents = linked(DiagramView.DiagramLink.CHILD, false);
		return parents.isEmpty() ? null : parents.get(0);
	}

	private List<DiagramNode> linked(int kind, boolean outgoing) {
		List<DiagramNode> nodes = new ArrayList<DiagramNode>();
		for (DiagramView.DiagramLink link : getLinks()) {
			if (link.getKind() != kind) continue;
			DiagramNode other = outgoing
				? (link.getFromNode() == this ? link.getToNode() : null)
				: (link.getToNode() == this ? link.getFromNode() : null);
			if (other != null && !nodes.contains(other)) nodes.add(other);
		}
		return nodes;
	}

	///////////////////////////////////////////////////////////////////////////
	// figure
	///////////////////////////////////////////////////////////////////////////

	/** Builds the rectangle, icon, label and the two ports. */
	private void createFigure() {
		setInitializing(true);
		try {
			for (JGoObject old : new JGoObject[] { mRect, mIcon, mLabel, mInputPort, mOutputPort }) {
				if (old != null) removeObject(old);
			}
			mIcon = null;
			setSelectable(true);
			setGrabChildSelection(true);
			setDraggable(true);
			setResizable(false);

			Image image = null;
			try {
				image = getImage();
			}
			catch (RuntimeException e) {
				LogMgr.getUnhandledExceptionLogger().error("DiagramNode.getImage", e);
			}
			int iconW = 0, iconH = 0;
			if (image != null) {
				iconW = image.getWidth(null);
				iconH = image.getHeight(null);
				if (iconW < 0 || iconH < 0) {
					iconW = ICON_SIZE;
					iconH = ICON_SIZE;
				}
			}

			FontMetrics fm = FontPreferences.getFontMetrics(FontPreferences.DIAGRAM);
			mLabel = new JGoText();
			mLabel.setSelectable(false);
			mLabel.setDraggable(false);
			mLabel.setResizable(false);
			mLabel.setEditable(false);
			mLabel.setEditOnSingleClick(false);
			mLabel.setTransparent(true);
			mLabel.setFaceName(FontPreferences.getFontName(FontPreferences.DIAGRAM));
			mLabel.setFontSize(FontPreferences.getFontSize(FontPreferences.DIAGRAM));
			mLabel.setText(DiagramUtil.computeText(fm, MAX_TEXT_WIDTH, getLabel()));
			mLabel.setTextColor(getPainter().getTextColor());

			int contentH = Math.max(iconH, mLabel.getHeight());
			int width = Math.max(MIN_WIDTH, H_PAD + (iconW > 0 ? iconW + GAP : 0) + mLabel.getWidth() + H_PAD);
			int height = contentH + 2 * V_PAD;

			mRect = new JGoRectangle() {
				public void paint(Graphics2D g, JGoView view) {
					getPainter().paint(getBoundingRect(), g);
				}
			};
			mRect.setSelectable(false);
			mRect.setDraggable(false);
			mRect.setResizable(false);
			mRect.setBoundingRect(0, 0, width, height);
			addObjectAtTail(mRect);

			int x = H_PAD;
			if (image != null) {
				mIcon = new JGoImage();
				mIcon.loadImage(image, false);
				mIcon.setBoundingRect(x, V_PAD + (contentH - iconH) / 2, iconW, iconH);
				mIcon.setSelectable(false);
				mIcon.setDraggable(false);
				mIcon.setResizable(false);
				addObjectAtTail(mIcon);
				x += iconW + GAP;
			}
			mLabel.setLocation(x, V_PAD + (contentH - mLabel.getHeight()) / 2);
			addObjectAtTail(mLabel);

			mInputPort = createPort();
			mOutputPort = createPort();
			layoutChildren(null);
		}
		finally {
			setInitializing(false);
		}
	}

	private JGoPort createPort() {
		JGoPort port = new JGoPort();
		port.setStyle(JGoPort.StyleNone);
		port.setFromSpot(JGoObject.NoSpot);
		port.setToSpot(JGoObject.NoSpot);
		port.setSelectable(false);
		port.setDraggable(false);
		port.setResizable(false);
		port.setVisible(false);
		addObjectAtTail(port);
		return port;
	}

	/** Keeps the ports centered on the left and right sides of the rectangle. */
	public void layoutChildren(JGoObject childChanged) {
		if (mRect == null) return;
		if (mInputPort != null) mInputPort.setSpotLocation(JGoObject.Center, mRect, JGoObject.LeftCenter);
		if (mOutputPort != null) mOutputPort.setSpotLocation(JGoObject.Center, mRect, JGoObject.RightCenter);
	}

	public String toString() {
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1) + "[" + getLabel() + "]";
	}
}
