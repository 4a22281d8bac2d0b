// Stand-in for the host IDE framework: how the design view shows an element (a view per element).
package com.m7.wide.mleditor;

import java.awt.Image;

import com.m7.wide.mldoc.DocumentElement;

public class ElemView {
	private DocumentElement mElement;
	private ElemView mParent;

	public ElemView(DocumentElement elem, ElemView parent) {
		mElement = elem;
		mParent = parent;
	}

	public DocumentElement getElement() {
		return mElement;
	}

	public ElemView getParentView() {
		return mParent;
	}

	/** The text the view shows for its element; its children's views show the rest. */
	public String getText() {
		return null;
	}

	public Image getIcon() {
		return null;
	}
}
