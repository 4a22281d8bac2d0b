/*
 * Represents a Struts action artifact as a diagram node, labelling it through StrutsDiagramUtil
 * and drawing every reference item with one shared icon. What the node lists depends on its state.
 * When expanded it lists the form-bean references ahead of the inherited children. When collapsed
 * it lists only the reference items. init records the context's source node before handing off to
 * the superclass init.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.FormBeanArtifact;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ActionArtifactNode extends StrutsArtifactWithReferencesNode
{
	/**
	 * Copied from the diagram context in init, before the superclass init runs.
	 */
	private DiagramNode	mSourceNode;

	public ActionArtifactNode(DiagramView diagramView, DiagramNodeContext diagramContext, IArtifact artifact)
	{
		super(diagramView, diagramContext, artifact);
	}

	public ActionArtifactNode(DiagramView diagramView, DiagramNodeContext diagramContext,
		LocatedReference artifactRef)
	{
		super(diagramView, diagramContext, artifactRef);
	}

	public void init(DiagramView diagramView, DiagramNodeContext diagramContext)
	{
		mSourceNode = diagramContext.mSourceNode;
		super.init(diagramView, diagramContext);
	}

	public ActionArtifact getActionArtifact()
	{
		return (ActionArtifact) getObject();
	}

	protected String getDisplayName()
	{
		ActionArtifact actionArtifact = getActionArtifact();
		return StrutsDiagramUtil.getDisplayName(actionArtifact);
	}

	protected String getReferenceItemName(IArtifact referenceArtifact, TagInfo tagInfo)
	{
		// The tag's name attribute is preferred, so <forward name="success" .../> gives "success".
		// A missing or empty name falls back to the referenced artifact's own name.
		String forwardName = tagInfo.getAttribute("name");
		if (forwardName != null && forwardName.length() > 0)
		{
			return forwardName;
		}

		return referenceArtifact.getName();
	}

	protected Image getReferenceItemImage(IArtifact referenceArtifact, TagInfo tagInfo)
	{
		// Both arguments are ignored. Every reference item gets the image named by the
		// "localForwardBase.icon" message in the Struts resource bundle, loaded through
		// ImageCache.
		String baseResourceName = "localForwardBase";
		String resourceName = baseResourceName + ".icon";
		String elemImage = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), resourceName);
		return ImageCache.getImage(this, elemImage, ResourceKeys.baseClass());
	}

	private boolean isFormBeanReference(Object reference)
	{
		// Unwraps a LocatedReference to its artifact, so wrapped and bare form-bean artifacts both
		// count.
		if (reference instanceof LocatedReference)
		{
			reference = ((LocatedReference) reference).getArtifact();
		}

		return reference instanceof FormBeanArtifact;
	}

	/**
	 * Returns the children of this node.
	 *
	 * Collapsed nodes return their reference items.
	 */
	public Collection getChildren()
	{
		// An expanded node lists only the form-bean entries among its references, so other
		// references do not show up as children.
		if (super.getNodeType() != DiagramNode.NODE_TYPE_COLLAPSED)
		{
			// If it is not collapsed, return the form-bean references followed by the regular children.
			Collection children = new ArrayList();

			Collection references = super.getReferences();
			Iterator iter = references.iterator();
			while (iter.hasNext())
			{
				Object reference = iter.next();
				if (isFormBeanReference(reference))
				{
					children.add(reference);
				}
			}

			children.addAll(super.getChildren());

			return children;
		}

		// A collapsed node shows its reference items in place of children, passing true as the
		// releaseResources flag.
		return super.getReferenceItems(true);
	}
}
