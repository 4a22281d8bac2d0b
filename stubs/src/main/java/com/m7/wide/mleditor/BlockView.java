// Stand-in for the host IDE framework: a view that takes lines of its own (a block).
package com.m7.wide.mleditor;

import com.m7.wide.mldoc.DocumentElement;

public class BlockView extends ElemView {
	public BlockView(DocumentElement elem, ElemView parent) {
		super(elem, parent);
	}
}
