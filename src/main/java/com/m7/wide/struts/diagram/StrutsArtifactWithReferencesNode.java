/*
 * Struts base class for artifact nodes that list their references, such as PageNode. It only
 * passes an artifact or a located reference on to ArtifactWithReferencesNode and adds no behaviour
 * of its own.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;

public class StrutsArtifactWithReferencesNode extends ArtifactWithReferencesNode
{
    public StrutsArtifactWithReferencesNode(
        DiagramView view, DiagramNodeContext context,
        IArtifact artifact)
    {
        super(view, context, artifact);
    }

    /**
     * Keeps the located reference rather than only its artifact, so the superclass receives the
     * reference's location as well.
     */
    public StrutsArtifactWithReferencesNode(
        DiagramView view, DiagramNodeContext context,
        LocatedReference artifactRef)
    {
        super(view, context, artifactRef);
    }
}
