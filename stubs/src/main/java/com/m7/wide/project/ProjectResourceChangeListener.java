// Stand-in for the host IDE framework: hears of changed files and Java types of a project.
package com.m7.wide.project;

public interface ProjectResourceChangeListener {
	/** Changes come between these two calls. */
	void startBatchModifications();

	void resourceChanged(ProjectResourceChangeEvent event);

	void endBacthModifications();
}
