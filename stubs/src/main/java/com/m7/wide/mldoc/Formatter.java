// Stand-in for the host IDE framework: lays out new elements of an XML document like their siblings.
package com.m7.wide.mldoc;

/** Puts a line break and the siblings' indentation before a new tag, and its parent's end tag on a line of its own. */
class Formatter {
	/** Called before child is put at index of parent; returns the index to put it at. */
	static int beforeInsert(DocumentElement parent, DocumentElement child, int index) {
		Document doc = parent.getDocument();
		if (doc == null || !doc.isFormatted() || !(child instanceof TagElem) || ((TagElem) child).mSourced
			|| !(parent instanceof TagElem || parent instanceof RootElem))
			return index;
		String parentIndent = indentOf(parent);
		String childIndent = null;
		for (int i = 0; i < parent.getChildrenCount(); i++) {
			DocumentElement c = parent.getChild(i);
			if (c.getType() == DocumentElement.TAG && i > 0 && parent.getChild(i - 1) instanceof TextElem) {
				String ws = ((TextElem) parent.getChild(i - 1)).getText();
				if (ws.trim().length() == 0 && ws.contains("\n")) childIndent = ws.substring(ws.lastIndexOf('\n') + 1);
			}
		}
		if (childIndent == null) childIndent = parentIndent + doc.getIndentUnit();
		if (parent instanceof TagElem) ((TagElem) parent).ensureEndTag();
		if (parent.mChildren == null) parent.mChildren = new java.util.ArrayList<DocumentElement>();
		int n = parent.mChildren.size();
		if (index == n) {
			// the white space before the end tag stays last
			if (n > 0 && parent.getChild(n - 1) instanceof TextElem && ((TextElem) parent.getChild(n - 1)).isWhite()) index--;
			else if (parent instanceof TagElem) add(parent, n, "\n" + parentIndent);
		}
		add(parent, index, "\n" + childIndent);
		reindent(child, childIndent, doc.getIndentUnit());
		return index + 1;
	}

	/** Puts the line breaks inside a new tag (laid out before it had its place) at its own indentation. */
	private static void reindent(DocumentElement tag, String indent, String unit) {
		int n = tag.getChildrenCount();
		for (int i = 0; i < n; i++) {
			DocumentElement c = tag.getChild(i);
			if (c instanceof TextElem && ((TextElem) c).isWhite() && c.getText().contains("\n"))
				((TextElem) c).setText("\n" + indent + (i < n - 1 ? unit : ""));
			else if (c instanceof TagElem) reindent(c, indent + unit, unit);
		}
	}

	/** Lays out again a tag whose white space was dropped (a fragment's): each child tag on a line of its own. */
	static void relayout(DocumentElement e) {
		if (!(e instanceof TagElem) || e.mChildren == null) return;
		boolean tags = false;
		for (DocumentElement c : e.mChildren) {
			if (c instanceof TextElem && ((TextElem) c).isWhite()) return;
			tags |= c instanceof TagElem;
		}
		if (!tags) return;
		java.util.List<DocumentElement> children = new java.util.ArrayList<DocumentElement>(e.mChildren);
		for (DocumentElement c : children) e.removeChild(c);
		for (DocumentElement c : children) {
			if (c instanceof TagElem) ((TagElem) c).mSourced = false;
			e.appendChild(c);
			relayout(c);
		}
	}

	private static void add(DocumentElement parent, int index, String ws) {
		TextElem t = new TextElem(parent.getDocument(), ws);
		t.mParent = parent;
		parent.mChildren.add(index, t);
	}

	/** The white space that starts the line of the element's start tag. */
	static String indentOf(DocumentElement e) {
		if (e instanceof RootElem) return "";
		String text = e.getDocument().getText();
		int off = e.getModelOffset();
		int lineStart = text.lastIndexOf('\n', off - 1) + 1;
		int i = lineStart;
		while (i < off && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
		return text.substring(lineStart, i);
	}
}
