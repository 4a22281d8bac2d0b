/*
 * Represents one validator definition inside a Struts config module as a read-only project
 * artifact. A single definition (label, type id, icon) is built on first request and kept in a
 * static field for all instances. getRef turns the owner module's reference into a
 * ValidatorArtifactRef that can later rebuild this artifact by name.
 */
package com.m7.wide.struts.validation.artifact;

import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleRef;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;
import java.net.URL;

public class ValidatorArtifact extends ElementArtifact {
    public static final String TYPE_ID = "validator";

    /**
     * Shared by all ValidatorArtifact instances; it is null until getArtifactDefinition first
     * runs.
     */
    private static ArtifactDefinition mDefinition;

    public ValidatorArtifact() {
        super();
    }

    public ValidatorArtifact(String name, StrutsConfigModuleArtifact owner, File configFile) {
        // The edit flag is fixed to false, and the project comes from the owner, so the owner must
        // be non-null.
        super(name, false, owner, configFile, owner.getProject());
    }

    public ArtifactDefinition getArtifactDefinition() {
        if (mDefinition == null) {
            StrutsResourceUtil srUtil = StrutsResourceUtil.getInstance();
            String label = srUtil.getMessage(ResourceKeys.validationBaseName(), "artifact.validator.label");
            // If the icon file is missing from the classpath, getResource returns null and the
            // definition has no icon.
            URL icon = ResourceKeys.baseClass().getResource(VALIDATOR_ICON_URI);
            mDefinition = new ArtifactDefinition(label, TYPE_ID, icon);
        }
        return mDefinition;
    }

    public ArtifactRef getRef() {
        // Requires the owner to be a StrutsConfigModuleArtifact; otherwise the cast throws
        // ClassCastException.
        StrutsConfigModuleArtifact owner = (StrutsConfigModuleArtifact) getOwner();
        return new ValidatorArtifactRef(getName(), (StrutsConfigModuleRef) owner.getRef());
    }

    public static final long serialVersionUID = 1L;

    private final static String VALIDATOR_ICON_URI = "images/validation-config/validator.gif";
}
