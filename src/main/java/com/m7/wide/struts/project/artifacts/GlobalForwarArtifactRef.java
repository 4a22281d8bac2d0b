/*
 * Stores a global forward by name under its module's reference, and rebuilds a
 * GlobalForwardArtifact from that name alone, with no path and no definition file.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;

public class GlobalForwarArtifactRef extends ArtifactRef
{
    public GlobalForwarArtifactRef(String name, StrutsConfigModuleRef moduleArtifactRef)
    {
        super(moduleArtifactRef.getRoot(), GlobalForwardArtifact.TYPE_ID,
              moduleArtifactRef, name);
    }
    
    public IArtifact createArtifact(IArtifact owner, WebProject project,
                                           boolean isInWebApp)
    {
        // The owner must be the module artifact. The rebuilt artifact has a null path, so only the
        // name carries over.
        assert owner instanceof StrutsConfigModuleArtifact;
        return new GlobalForwardArtifact(getName(), null,
                                         (StrutsConfigModuleArtifact)owner, null);
    }
}
