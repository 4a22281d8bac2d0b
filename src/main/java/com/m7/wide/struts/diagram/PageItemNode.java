/*
 * Draws a PageItem as a diagram node: its label is the name of the referenced artifact, its
 * tooltip is the shortened tag text, and its icon comes from the tag element. The node's only
 * reference is the item's target artifact, and opening the node jumps to the tag's place in its
 * source file.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.Marker;
import com.m7.wide.UrlMarker;
import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.tagedit.TagEditUtil;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;

public class PageItemNode extends DiagramNode
{

    public PageItemNode(
        DiagramView view, DiagramNodeContext context,
        PageItem pageItem)
    {
        super(view, context, pageItem);
    }

    public PageItem getPageItem()
    {
        return (PageItem)super.getObject();
    }

    protected String getDescription()
    {
        return getPageItem().getTagText();
    }

    public String getToolTipText()
    {
        return getDescription();
    }

    protected String getDisplayName()
    {
        return getPageItem().getLabel();
    }

    protected Image getImage()
    {
        TagElem elem = getPageItem().getTagElem();
        return TagEditUtil.getElemImage(elem);
    }

    /**
     * Returns a new one-element list holding the target artifact, so the diagram links this node
     * to exactly one referenced artifact.
     */
    public Collection getReferences()
    {
        Collection references = new ArrayList();
        PageItem item = (PageItem)super.getObject();
        references.add(item.getReferenceArtifact());

        return references;
    }

    /**
     * Does nothing when the item has no location. Otherwise it marks the span from the location's
     * offset for its length in the tag's own document, and opens that marker.
     */
    public void open()
    {
        PageItem item = (PageItem)super.getObject();
        ArtifactRefLocation location = item.getLocation();
        if (location != null)
        {
            Document doc = item.getTagElem().getDocument();
            Marker marker =
                new UrlMarker(
                    doc.getDocumentUrl(),
                    location.getOffset(), location.getLength(),
                    doc.getWebApp());
            marker.open();
        }
    }
}
