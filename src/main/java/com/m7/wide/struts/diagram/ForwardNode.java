/*
 * Represents a Struts forward config element as a diagram node. The node's artifact type depends
 * on whether the forward is local or global. Referrers are collected only for global forwards. For
 * those, the Struts plugin's artifact manager supplies the matching global-forward artifacts, the
 * ArtifactController supplies each one's referers, and the combined list is sorted by display
 * name.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.jstudio.appexplorer.ArtifactController;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.jstudio.diagram.TagElemNode;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.project.artifacts.GlobalForwardArtifact;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ForwardNode extends TagElemNode
{
	public ForwardNode(DiagramView diagramView, DiagramNodeContext diagramContext, ForwardElem forwardElem)
	{
		super(diagramView, diagramContext, forwardElem);
	}

	public ForwardElem getForwardElem()
	{
		return (ForwardElem) getObject();
	}

	protected String getArtifactType()
	{
		// A local forward gives "local-forward"; any other gives "global-forward".
		return getForwardElem().isLocal() ? "local-forward" : "global-forward";
	}

	public IArtifact getArtifact()
	{
		return StrutsDiagramUtil.getArtifact(getForwardElem());
	}

	protected Collection getReferrers()
	{
		ForwardElem forwardElem = getForwardElem();
		// A non-global forward returns the immutable Collections.EMPTY_LIST.
		if (!forwardElem.isGlobal())
		{
			// We don't currently support collecting referrers for local forwards.
			return Collections.EMPTY_LIST;
		}

		Document document = forwardElem.getDocument();
		WebApp webApp = document.getWebApp();
		StrutsPlugin strutsPlugin = (StrutsPlugin) webApp.getPlugin("com.m7.webapp.plugin.struts");

		StrutsArtifactMgr strutsArtifactMgr = strutsPlugin.getStrutsArtifactMgr();
		webApp.getProject().getArtifactRetriever();

		Collection results = new ArrayList();
		// The referers of every matching global-forward artifact are concatenated, then sorted
		// once at the end.
		Collection forwardArtifacts = strutsArtifactMgr.getGlobalForwardArtifacts(forwardElem);
		Iterator iter = forwardArtifacts.iterator();
		while (iter.hasNext())
		{
			GlobalForwardArtifact forwardArtifact = (GlobalForwardArtifact) iter.next();
			results.addAll(ArtifactController.getArtifactController().getArtifactReferers(forwardArtifact));
		}

		return StrutsDiagramUtil.sortByDisplayName(results);
	}
}
