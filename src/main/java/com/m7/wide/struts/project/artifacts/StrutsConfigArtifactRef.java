/*
 * Stores the Struts config root using the web app artifact as root, the fixed type ID and name,
 * and no parent ref. It rebuilds a StrutsConfigArtifact from the owning web app artifact.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.WebAppArtifact;

public class StrutsConfigArtifactRef extends ArtifactRef
{
    public StrutsConfigArtifactRef( WebAppArtifact webAppArtifact)
    {
        super(webAppArtifact, StrutsConfigArtifact.TYPE_ID, 
              null, StrutsConfigArtifact.NAME );
    }

    public IArtifact createArtifact(IArtifact owner, WebProject project,
                                    boolean isInWebApp)
    {
        // The owner must be the web app artifact, because the new root takes its project from it.
        assert owner instanceof WebAppArtifact;
        
        return new StrutsConfigArtifact( ( WebAppArtifact )owner );
    }
    
    
    StrutsConfigArtifact mStrutsConfigArtifact;
}
