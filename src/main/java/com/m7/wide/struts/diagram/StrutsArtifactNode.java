/*
 * Gives Struts diagrams their own artifact node type, which can be built from an artifact or from
 * a located reference and adds no behaviour of its own to ArtifactNode.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.jstudio.diagram.ArtifactNode;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;

public class StrutsArtifactNode extends ArtifactNode
{

    public StrutsArtifactNode(
        DiagramView view, DiagramNodeContext context,
        IArtifact artifact)
    {
        super(view, context, artifact);
    }

    /**
     * Used by NavigationView.createNode when a located reference points to an artifact that is not
     * an action, tile or page.
     */
    public StrutsArtifactNode(DiagramView view, DiagramNodeContext context,
        LocatedReference artifactRef)
    {
        super(view, context, artifactRef);
    }
}
