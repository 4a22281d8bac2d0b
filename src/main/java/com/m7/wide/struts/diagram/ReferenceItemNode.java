/*
 * Draws a ReferenceItem as a diagram node, showing the item's own name, text and image. It links
 * to the item's single target artifact, and opening the node opens an editor on the page at the
 * reference's position.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.Location;
import com.m7.wide.WideEnv;
import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;

public class ReferenceItemNode extends DiagramNode
{

    public ReferenceItemNode(
        DiagramView view, DiagramNodeContext context,
        ReferenceItem pageItem)
    {
        super(view, context, pageItem);
    }

    public ReferenceItem getPageItem()
    {
        return (ReferenceItem)super.getObject();
    }

    protected String getDescription()
    {
        return getPageItem().getText();
    }

    public String getToolTipText()
    {
        return getDescription();
    }

    protected String getDisplayName()
    {
        return getPageItem().getName();
    }

    protected Image getImage()
    {
        return getPageItem().getImage();
    }

    /**
     * Returns a new one-element list holding the target artifact.
     */
    public Collection getReferences()
    {
        Collection references = new ArrayList();
        ReferenceItem item = (ReferenceItem)super.getObject();
        references.add(item.getReferenceArtifact());

        return references;
    }

    /**
     * Takes the page artifact's location and sets its offset and length to the reference's, then
     * asks the environment to open an editor there. Both the page artifact and the item's location
     * must be non-null here.
     */
    public void open()
    {
        ReferenceItem item = getPageItem();
        Location location = item.getPageArtifact().getLocation();
        location.setOffset(item.getLocation().getOffset());
        location.setLength(item.getLocation().getLength());

        WideEnv.getEnv().openEditor(location);
    }
}
