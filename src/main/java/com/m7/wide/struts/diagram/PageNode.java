/*
 * Diagram node for a page file. A page's links are shown as child reference items rather than as
 * direct references, so getReferences is empty and getChildren returns the reference items. It
 * also decides which referenced artifacts count when no specific list is given, and picks an icon
 * for each link depending on whether it comes from a form tag.
 */
package com.m7.wide.struts.diagram;

import com.m7.util.ObjectUtil;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.GlobalForwardArtifact;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileArtifact;

import java.awt.Image;
import java.util.Collection;
import java.util.Collections;

public class PageNode extends StrutsArtifactWithReferencesNode
{

    public PageNode(
        DiagramView view, DiagramNodeContext context,
        IFileArtifact pageArtifact)
    {
        super(view, context, pageArtifact);
    }

    public IFileArtifact getFileArtifact()
    {
        return (IFileArtifact)super.getArtifact();
    }

    /**
     * With an empty allowed list, only actions, global forwards and tiles count as page links. A
     * non-empty list is left to the superclass to decide.
     */
    protected boolean isAllowedReference(
        Collection allowedReferences, IArtifact referenceArtifact)
    {
        //  If there are no specific allowed references, then default to
        //  these.
        if (allowedReferences.isEmpty())
        {
            return
                referenceArtifact instanceof ActionArtifact ||
                referenceArtifact instanceof GlobalForwardArtifact ||
                referenceArtifact instanceof TileArtifact;
        }
        else
        {
            return super.isAllowedReference(
                allowedReferences, referenceArtifact);
        }
    }

    /**
     * Chooses the icon resource key by tag: the tag "form" gives "pageLinkFormBase.icon", and any
     * other tag gives "pageLinkBase.icon". The key is resolved to an image location through the
     * Struts resources, then loaded through ImageCache.
     */
    protected Image getReferenceItemImage(
        IArtifact referenceArtifact, ArtifactWithReferencesNode.TagInfo tagInfo)
    {
        String baseResourceName = "pageLinkBase";
        if ( ObjectUtil.equalObjects(tagInfo.mTag, "form") )
        {
            baseResourceName = "pageLinkFormBase";
        }

        String resourceName = baseResourceName + ".icon";
        String imageLocation = StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.baseName(), resourceName);

        return
            ImageCache.getImage(getDiagramView(), imageLocation,
                ResourceKeys.baseClass());
    }

    /**
     * Passes false, unlike getChildren, which passes true, so checking for children does not
     * release the resources that building the children needs.
     */
    protected boolean hasChildren()
    {
        Collection children = getChildren(false);
        return !children.isEmpty();
    }

    public Collection getChildren()
    {
        return getChildren(true);
    }
    private Collection getChildren(boolean releaseResources)
    {
        return super.getReferenceItems(releaseResources);
    }

    /**
     * Returns the shared empty list, so a page has no direct reference edges; its links appear
     * only through its child reference items.
     */
    public Collection getReferences()
    {
        return Collections.EMPTY_LIST;
    }
}
