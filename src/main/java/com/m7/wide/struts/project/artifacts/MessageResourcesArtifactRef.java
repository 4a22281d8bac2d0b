/*
 * Stores a message-resources entry by name under its module's reference, together with its bundle.
 * It rebuilds a MessageResourcesArtifact from both values.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;

public class MessageResourcesArtifactRef extends ArtifactRef
{
    public MessageResourcesArtifactRef(String name, String bundle,
                                       StrutsConfigModuleRef moduleArtifactRef)
    {
        super(moduleArtifactRef.getRoot(),
              MessageResourcesArtifact.TYPE_ID,
              moduleArtifactRef,
              name == null ? "" : name ); //NOI18N
        
        mBundle = bundle;
    }
    
    public IArtifact createArtifact(IArtifact owner, WebProject project,
                                     boolean isInWebApp)
    {
        assert owner instanceof StrutsConfigModuleArtifact;
        // The owner must be the module artifact, and the rebuilt artifact gets no definition file.
        return new MessageResourcesArtifact(getName(), mBundle,
                                            (StrutsConfigModuleArtifact)owner, null);
    }
    
    private String mBundle;
}
