/*
 * Stores a Struts module by name, using the config root reference both as its parent and as the
 * source of its root. It rebuilds the module artifact under a StrutsConfigArtifact owner.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;

public class StrutsConfigModuleRef extends ArtifactRef
{
    public StrutsConfigModuleRef(String moduleName,
                                 StrutsConfigArtifactRef strutsConfRef)
    {
        super(strutsConfRef.getRoot(), StrutsConfigModuleArtifact.TYPE_ID,
              strutsConfRef, moduleName);
    }
    
    public IArtifact createArtifact(IArtifact owner, WebProject project,
                                    boolean isInWebApp)
    {
        // The owner must be the config root, which supplies the module's definition file and
        // project.
        assert owner instanceof StrutsConfigArtifact;
        StrutsConfigArtifact strutsConfigArtifact = (StrutsConfigArtifact)owner;
        
        return new StrutsConfigModuleArtifact(strutsConfigArtifact,
                                              getName());
    }
}
