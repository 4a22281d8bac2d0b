// Stand-in for the host IDE framework: how a diagram node was reached and how far it is expanded.
package com.m7.wide.jstudio.diagram;

/**
 * What a DiagramView tells a node it creates: the node it was reached from (null for a root),
 * the relation to that node, the node type, and how many more steps of referrers and of
 * referred-to objects to add from it, and whether its children are added.
 */
public class DiagramNodeContext {
	/** Relations to the source node. */
	public static final int ROOT = 0;
	public static final int CHILD = 1;
	/** The node is referred to by the source node. */
	public static final int REFERENCE = 2;
	/** The node refers to the source node. */
	public static final int REFERRER = 3;

	/** The node this one was reached from; null for a root. */
	public DiagramNode mSourceNode;
	public int mRelation = ROOT;
	/** One of DiagramNode's NODE_TYPE_ constants. */
	public int mNodeType = DiagramNode.NODE_TYPE_ROOT;
	public int mReferrerDepth;
	public int mReferToDepth;
	public boolean mExpandChildren;

	public DiagramNodeContext() {
	}

	public DiagramNodeContext(DiagramNode sourceNode, int relation, int nodeType, int referrerDepth,
		int referToDepth, boolean expandChildren) {
		mSourceNode = sourceNode;
		mRelation = relation;
		mNodeType = nodeType;
		mReferrerDepth = referrerDepth;
		mReferToDepth = referToDepth;
		mExpandChildren = expandChildren;
	}

	public String toString() {
		return "relation " + mRelation + ", type " + mNodeType + ", referrers " + mReferrerDepth
			+ ", refer-to " + mReferToDepth + (mExpandChildren ? ", children" : "");
	}
}
