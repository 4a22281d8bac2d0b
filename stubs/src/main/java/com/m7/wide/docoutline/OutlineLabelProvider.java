// Stand-in for the host IDE framework: gives the text of an outline's nodes.
package com.m7.wide.docoutline;

public class OutlineLabelProvider {
	public String getText(OutlineNode node) {
		return node.toString();
	}
}
