// Stand-in for the host IDE framework: a plug-in's .outline file: which tags a document's outline shows, in groups.
package com.m7.wide.docoutline;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.m7.util.XmlUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;

/**
 * The file: {@code <outline label-provider="class"><group label=".." path="a/b" tag="c"
 * label-attr="name" children="d,e" child-label-attr="name"/>...</outline>}: each group lists the tags
 * named tag under the path, labelled by their label-attr, with their children of the listed tags
 * below them, labelled by their child-label-attr (default name).
 */
public class OutlineMetaData {
	private List<Element> mGroups = new ArrayList<Element>();
	private OutlineLabelProvider mLabelProvider;

	public static OutlineMetaData getOutlineMetaData(URL url, Document doc) {
		OutlineMetaData md = new OutlineMetaData();
		try {
			Element root = XmlUtil.parse(url);
			String provider = XmlUtil.getElemAttrValue(root, "label-provider");
			md.mLabelProvider = provider == null ? new OutlineLabelProvider()
				: (OutlineLabelProvider) Class.forName(provider).getConstructor().newInstance();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && n.getNodeName().equals("group")) md.mGroups.add((Element) n);
		}
		catch (IOException | ReflectiveOperationException e) {
			LogMgr.getUnhandledExceptionLogger().warn("cannot read outline " + url, e);
		}
		return md;
	}

	public OutlineLabelProvider getLabelProvider() {
		return mLabelProvider;
	}

	/** The outline of the document: a node per group with the groups' elements. */
	public List<OutlineNode> computeOutline(Document doc) {
		List<OutlineNode> roots = new ArrayList<OutlineNode>();
		for (Element g : mGroups) {
			OutlineNode group = new OutlineNode(g.getAttribute("label"), null, mLabelProvider);
			TagPath path = new TagPath(g.getAttribute("path"));
			List<TagElem> parents = new ArrayList<TagElem>();
			collect(doc.getRootElement(), path.getNames(), 0, parents);
			for (TagElem parent : parents) {
				for (TagElem t : ElementIteratorUtil.getTags(g.getAttribute("tag"), parent, TagElem.class)) group.getChildren().add(node(t, g));
			}
			roots.add(group);
		}
		return roots;
	}

	private static void collect(DocumentElement e, List<String> names, int i, List<TagElem> out) {
		if (i == names.size()) {
			if (e instanceof TagElem) out.add((TagElem) e);
			return;
		}
		for (TagElem t : ElementIteratorUtil.getTags(names.get(i), e, TagElem.class)) collect(t, names, i + 1, out);
	}

	private OutlineNode node(TagElem t, Element g) {
		String attr = g.getAttribute("label-attr");
		String label = attr.length() == 0 ? null : ElementUtil.getFixedAttrValue(t, attr);
		OutlineNode node = new OutlineNode(label != null ? label : attr.length() == 0 ? t.getQualifiedName() : "", t, mLabelProvider);
		String children = g.getAttribute("children"), childLabel = g.hasAttribute("child-label-attr") ? g.getAttribute("child-label-attr") : "name";
		if (children.length() > 0) {
			for (int i = 0; i < t.getChildrenCount(); i++) {
				DocumentElement c = t.getChild(i);
				if (c instanceof TagElem && ("," + children + ",").contains("," + ((TagElem) c).getTagName() + ",")) {
					String cl = ElementUtil.getFixedAttrValue(c, childLabel);
					node.getChildren().add(new OutlineNode(cl != null ? cl : ((TagElem) c).getQualifiedName(), c, mLabelProvider));
				}
			}
		}
		return node;
	}
}
