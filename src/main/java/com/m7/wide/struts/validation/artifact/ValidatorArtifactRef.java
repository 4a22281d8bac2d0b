/*
 * Names a ValidatorArtifact by its name under a Struts config module reference. The ref recreates
 * the artifact when it is given the resolved owner artifact.
 */
package com.m7.wide.struts.validation.artifact;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleRef;

public class ValidatorArtifactRef extends ArtifactRef {
    public ValidatorArtifactRef(String name, StrutsConfigModuleRef ownerRef) {
        // Uses the owner's root and the validator type id, so refs to validators stay distinct
        // from form refs that have the same name.
        super(ownerRef.getRoot(), ValidatorArtifact.TYPE_ID, ownerRef, name);
    }

    public IArtifact createArtifact(IArtifact ownerArtifact, WebProject project, boolean cachedObject) {
        assert ownerArtifact instanceof StrutsConfigModuleArtifact;
        // The config file is unknown from the ref, so it is null; project and cachedObject are
        // ignored.
        return new ValidatorArtifact(getName(), (StrutsConfigModuleArtifact) ownerArtifact, null);
    }
}
