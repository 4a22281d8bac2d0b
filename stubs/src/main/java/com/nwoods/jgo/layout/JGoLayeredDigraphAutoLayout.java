// Stand-in for the JGo diagram library: a layered layout of a document's nodes along their links.
package com.nwoods.jgo.layout;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places the top-level objects of a document (other than links) in layers. A top-level link goes
 * from its from-port's top-level object to its to-port's. Cycles are broken by leaving out the
 * links that close them (depth-first, in document order). Each node gets the layer of the
 * longest path to it from a source, so sources are in layer 0. Within a layer, nodes are ordered
 * by the mean position of their predecessors, and each layer is centered across the widest one.
 * Layers follow each other in the chosen direction, layerSpacing apart; nodes in a layer are
 * columnSpacing apart. The drawing starts 10 pixels from the document origin. Only the nodes'
 * locations change.
 */
public class JGoLayeredDigraphAutoLayout {
	/** Layer 0 on the left, later layers to its right. */
	public static final int LD_DIRECTION_RIGHT = 0;
	/** Layer 0 at the top. */
	public static final int LD_DIRECTION_DOWN = 1;
	/** Layer 0 on the right. */
	public static final int LD_DIRECTION_LEFT = 2;
	/** Layer 0 at the bottom. */
	public static final int LD_DIRECTION_UP = 3;

	private static final int ORIGIN = 10;

	private final JGoDocument mDocument;
	private int mDirection = LD_DIRECTION_RIGHT;
	private int mColumnSpacing = 20;
	private int mLayerSpacing = 40;

	public JGoLayeredDigraphAutoLayout(JGoDocument doc) {
		mDocument = doc;
	}

	/** One of the LD_DIRECTION_ constants; other values mean LD_DIRECTION_RIGHT. */
	public void setDirectionOption(int direction) {
		mDirection = direction;
	}

	/** The gap between neighbouring nodes of a layer. */
	public void setColumnSpacing(int spacing) {
		mColumnSpacing = spacing;
	}

	/** The gap between neighbouring layers. */
	public void setLayerSpacing(int spacing) {
		mLayerSpacing = spacing;
	}

	public void performLayout() {
		if (mDocument == null) return;
		List<JGoObject> nodes = new ArrayList<>();
		List<JGoLink> links = new ArrayList<>();
		for (JGoListPosition pos = mDocument.getFirstObjectPos(); pos != null; pos = mDocument.getNextObjectPosAtTop(pos)) {
			JGoObject o = mDocument.getObjectAtPos(pos);
			if (o instanceof JGoLink) links.add((JGoLink) o);
			else if (o != null) nodes.add(o);
		}
		int n = nodes.size();
		if (n == 0) return;

		Map<JGoObject, Integer> index = new IdentityHashMap<>();
		for (int i = 0; i < n; i++) index.put(nodes.get(i), i);
		List<List<Integer>> succ = new ArrayList<>();
		for (int i = 0; i < n; i++) succ.add(new ArrayList<>());
		boolean[] hasPred = new boolean[n];
		for (JGoLink link : links) {
			Integer a = index.get(nodeOf(link.getFromPort()));
			Integer b = index.get(nodeOf(link.getToPort()));
			if (a == null || b == null || a.equals(b) || succ.get(a).contains(b)) continue;
			succ.get(a).add(b);
			hasPred[b] = true;
		}

		// Depth-first search from the sources, then from any node left (cycles without a source).
		// Edges to a node on the current path close a cycle and are dropped.
		Set<Long> dropped = new HashSet<>();
		List<Integer> postOrder = new ArrayList<>();
		int[] state = new int[n]; // 0 unseen, 1 on the path, 2 done
		for (int pass = 0; pass < 2; pass++) {
			for (int s = 0; s < n; s++) {
				if (state[s] != 0 || (pass == 0 && hasPred[s])) continue;
				List<int[]> stack = new ArrayList<>();
				stack.add(new int[] { s, 0 });
				state[s] = 1;
				while (!stack.isEmpty()) {
					int[] top = stack.get(stack.size() - 1);
					List<Integer> out = succ.get(top[0]);
					if (top[1] < out.size()) {
						int w = out.get(top[1]++);
						if (state[w] == 1) dropped.add(edgeKey(top[0], w, n));
						else if (state[w] == 0) {
							state[w] = 1;
							stack.add(new int[] { w, 0 });
						}
					} else {
						state[top[0]] = 2;
						postOrder.add(top[0]);
						stack.remove(stack.size() - 1);
					}
				}
			}
		}

		// Longest path layering in topological order (reverse post-order).
		int[] layer = new int[n];
		List<List<Integer>> pred = new ArrayList<>();
		for (int i = 0; i < n; i++) pred.add(new ArrayList<>());
		int layerCount = 1;
		for (int k = postOrder.size() - 1; k >= 0; k--) {
			int v = postOrder.get(k);
			for (int w : succ.get(v)) {
				if (dropped.contains(edgeKey(v, w, n))) continue;
				layer[w] = Math.max(layer[w], layer[v] + 1);
				pred.get(w).add(v);
			}
		}
		for (int i = 0; i < n; i++) layerCount = Math.max(layerCount, layer[i] + 1);

		// Order each layer by the mean centered position of its predecessors.
		List<List<Integer>> layers = new ArrayList<>();
		for (int l = 0; l < layerCount; l++) layers.add(new ArrayList<>());
		for (int i = 0; i < n; i++) layers.get(layer[i]).add(i);
		double[] position = new double[n];
		for (List<Integer> members : layers) {
			double[] key = new double[n];
			for (int v : members) {
				List<Integer> ps = pred.get(v);
				if (ps.isEmpty()) key[v] = v;
				else {
					double sum = 0;
					for (int p : ps) sum += position[p];
					key[v] = sum / ps.size();
				}
			}
			if (members != layers.get(0)) members.sort(Comparator.comparingDouble((Integer v) -> key[v]));
			for (int k = 0; k < members.size(); k++) position[members.get(k)] = k - (members.size() - 1) / 2.0;
		}

		// Coordinates: "along" runs across the layers, "across" along a layer.
		boolean horizontal = mDirection != LD_DIRECTION_DOWN && mDirection != LD_DIRECTION_UP;
		boolean reversed = mDirection == LD_DIRECTION_LEFT || mDirection == LD_DIRECTION_UP;
		int[] thickness = new int[layerCount];
		int[] length = new int[layerCount];
		int maxLength = 0;
		for (int l = 0; l < layerCount; l++) {
			List<Integer> members = layers.get(l);
			for (int v : members) {
				JGoObject o = nodes.get(v);
				thickness[l] = Math.max(thickness[l], horizontal ? o.getWidth() : o.getHeight());
				length[l] += horizontal ? o.getHeight() : o.getWidth();
			}
			length[l] += mColumnSpacing * Math.max(0, members.size() - 1);
			maxLength = Math.max(maxLength, length[l]);
		}
		int[] layerStart = new int[layerCount];
		int total = 0;
		for (int l = 0; l < layerCount; l++) {
			layerStart[l] = total;
			total += thickness[l] + (l < layerCount - 1 ? mLayerSpacing : 0);
		}
		for (int l = 0; l < layerCount; l++) {
			int across = (maxLength - length[l]) / 2;
			for (int v : layers.get(l)) {
				JGoObject o = nodes.get(v);
				int sizeAlong = horizontal ? o.getWidth() : o.getHeight();
				int sizeAcross = horizontal ? o.getHeight() : o.getWidth();
				int along = layerStart[l] + (thickness[l] - sizeAlong) / 2;
				if (reversed) along = total - along - sizeAlong;
				if (horizontal) o.setLocation(ORIGIN + along, ORIGIN + across);
				else o.setLocation(ORIGIN + across, ORIGIN + along);
				across += sizeAcross + mColumnSpacing;
			}
		}
	}

	private static JGoObject nodeOf(JGoPort port) {
		return port == null ? null : port.getTopLevelObject();
	}

	private static long edgeKey(int a, int b, int n) {
		return (long) a * n + b;
	}
}
