// Stand-in for the host IDE framework: the JGo view the IDE shows its diagrams in.
package com.m7.wide;

import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoView;

/**
 * A JGoView with the IDE's settings. Subclasses may override initializeDragDropHandling (run once
 * by the constructor) to install other mouse handling, or none.
 */
public class M7JGoView extends JGoView {
	private static final long serialVersionUID = 1L;

	public M7JGoView() {
		this(null);
	}

	/** A view of doc; null gives a new empty document. */
	public M7JGoView(JGoDocument doc) {
		super(doc);
	}

	/** By default, lets the mouse drag draggable objects. */
	public void initializeDragDropHandling() {
		super.initializeDragDropHandling();
	}
}
