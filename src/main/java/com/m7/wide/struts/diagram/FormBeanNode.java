package com.m7.wide.struts.diagram;

import com.m7.wide.Marker;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.jstudio.diagram.TagElemNode;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.FormBeanPropertyElem;
import com.m7.wide.struts.config.action.EditDynaBeanProps;
import com.m7.wide.struts.config.action.EditFormBeanSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Diagram node for a form-bean element. It shows properties as children and has no references or
 * referrers.
 */
public class FormBeanNode extends TagElemNode
{
	public FormBeanNode(DiagramView diagramView, DiagramNodeContext diagramContext, FormBeanElem formBeanElem)
	{
		super(diagramView, diagramContext, formBeanElem);
	}

	public FormBeanElem getFormBeanElem()
	{
		return (FormBeanElem) getObject();
	}

	public String getType()
	{
		return "form-bean";
	}

	protected String getArtifactType()
	{
		return "form-bean";
	}

	public IArtifact getArtifact()
	{
		return StrutsDiagramUtil.getArtifact(getFormBeanElem());
	}

	/**
	 * A new list is built on each call, holding the form bean's properties.
	 */
	protected Collection<FormBeanPropertyElem> getChildren()
	{
		FormBeanElem formBeanElem = getFormBeanElem();
		List<FormBeanPropertyElem> results = new ArrayList<FormBeanPropertyElem>();
		results.addAll(formBeanElem.getProperties());
		return results;
	}

	/**
	 * Gets the artifacts that are referenced by this form-bean.
	 * 
	 * @return an empty collection; form-bean nodes show no references.
	 */
	protected Collection getReferences()
	{
		// Shared immutable empty list, so callers must not modify it.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Gets the artifacts that reference this form-bean.
	 * 
	 * @return an empty collection; form-bean nodes show no referrers.
	 */
	protected Collection getReferrers()
	{
		// Shared immutable empty list, so callers must not modify it.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Opens this node.
	 */
	public void open()
	{
		FormBeanElem formBeanElem = getFormBeanElem();
		Marker marker = formBeanElem.getClassMarker();
		if (marker != null)
		{
			// Opens the class marker as is, with no java.method reset as in ActionNode.open.
			marker.open();
		}
	}

	/**
	 * Returns the collection of actions for this node.
	 */
	public Collection getActions()
	{
		Collection actions = new ArrayList();
		actions.add(new EditFormBeanSource(getFormBeanElem()));
		// A dyna bean's properties are edited in the config file.
		if (getFormBeanElem().isDynaForm())
			actions.add(new EditDynaBeanProps(getFormBeanElem()));
		return actions;
	}
}
