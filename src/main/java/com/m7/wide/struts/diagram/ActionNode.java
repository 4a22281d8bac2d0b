/*
 * Represents a Struts action config element as a diagram node. Its children are the action's form
 * bean, if any, followed by its local forwards and then its local exceptions. References come from
 * the superclass with type and form-bean entries removed. Referrers are gathered by asking the
 * ArtifactController for the referers of each action artifact the Struts artifact manager maps to
 * this element. Both lists are sorted by display name. open jumps to the action's class marker,
 * and EditActionSource is the only action offered.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.Marker;
import com.m7.wide.jstudio.appexplorer.ArtifactController;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.jstudio.diagram.TagElemNode;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.TypeArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.action.EditActionSource;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.FormBeanArtifact;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ActionNode extends TagElemNode
{
	public ActionNode(DiagramView diagramView, DiagramNodeContext diagramContext, ActionElem actionElem)
	{
		super(diagramView, diagramContext, actionElem);
	}

	public ActionElem getActionElem()
	{
		return (ActionElem) getObject();
	}

	public String getType()
	{
		return "action";
	}

	protected String getArtifactType()
	{
		return "action";
	}

	public IArtifact getArtifact()
	{
		return StrutsDiagramUtil.getArtifact(getActionElem());
	}

	protected Collection getChildren()
	{
		ActionElem actionElem = getActionElem();
		List results = new ArrayList();
		FormBeanElem formBeanElem = actionElem.getFormBeanElem();
		// getFormBeanElem can return null when the action has no form bean. In that case the list
		// starts directly with the local forwards.
		if (formBeanElem != null)
		{
			results.add(formBeanElem);
		}
		results.addAll(actionElem.getLocalForwards());
		results.addAll(actionElem.getLocalExceptions());
		return results;
	}

	/**
	 * Gets the artifacts that are referenced by this action.
	 *
	 * @return a collection of the referenced artifacts, sorted by display name.
	 */
	protected Collection getReferences()
	{
		Collection references = super.getReferences();

		// Now, remove the TypeArtifact and form-bean entries.
		Collection referencesToRemove = new ArrayList();
		Iterator iter = references.iterator();
		while (iter.hasNext())
		{
			Object reference = iter.next();
			// The form bean already appears among the children from getChildren, and the type
			// artifact is dropped as well. In both the artifact and the element form, these
			// entries are left out of the references.
			if (reference instanceof TypeArtifact || reference instanceof FormBeanArtifact || reference instanceof FormBeanElem)
			{
				referencesToRemove.add(reference);
			}
		}

		references.removeAll(referencesToRemove);

		return StrutsDiagramUtil.sortByDisplayName(references);
	}

	/**
	 * Gets the artifacts that reference this action.
	 *
	 * @return a collection of the artifacts that reference this action, sorted by display name.
	 */
	protected Collection getReferrers()
	{
		ActionElem actionElem = getActionElem();
		Document document = actionElem.getDocument();
		WebApp webApp = document.getWebApp();
		// The Struts plugin is looked up by this id on the element's web app, and its artifact
		// manager maps the config element to artifacts.
		StrutsPlugin strutsPlugin = (StrutsPlugin) webApp.getPlugin("com.m7.webapp.plugin.struts");

		StrutsArtifactMgr strutsArtifactMgr = strutsPlugin.getStrutsArtifactMgr();

		Collection results = new ArrayList();
		// One action element can map to several action artifacts. Each one's referers are appended
		// to results before the single sort at the end.
		Collection actionArtifacts = strutsArtifactMgr.getActionArtifacts(actionElem);
		Iterator iter = actionArtifacts.iterator();
		while (iter.hasNext())
		{
			ActionArtifact actionArtifact = (ActionArtifact) iter.next();
			results.addAll(ArtifactController.getArtifactController().getArtifactReferers(actionArtifact));
		}

		return StrutsDiagramUtil.sortByDisplayName(results);
	}

	/**
	 * Opens this node.
	 */
	public void open()
	{
		ActionElem actionElem = getActionElem();
		Marker marker = actionElem.getClassMarker();
		if (marker != null)
		{
			// java.method is set to null before the marker is opened. When the action has no class
			// marker, nothing is opened.
			marker.setAttributeValue("java.method", null);
			marker.open();
		}
	}

	/**
	 * Returns the collection of actions for this node.
	 */
	public Collection getActions()
	{
		Collection actions = new ArrayList();
		actions.add(new EditActionSource(getActionElem()));
		return actions;
	}
}
