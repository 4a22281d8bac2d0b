/*
 * Represents one validation form inside a Struts config module as a project artifact that is never
 * editable. getArtifactDefinition builds a single label, type and icon definition the first time
 * it is asked for, and every instance shares it. getRef wraps the owner module's reference in a
 * FormArtifactRef, which can later rebuild this artifact by name.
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

public class FormArtifact extends ElementArtifact {
    public static final String TYPE_ID = "validationForm";

    /**
     * Static, so every FormArtifact shares it; it stays null until the first call to
     * getArtifactDefinition.
     */
    private static ArtifactDefinition mDefinition;

    public FormArtifact() {
        super();
    }

    /**
     * the edit flag is always false
     */
    public FormArtifact(String name, StrutsConfigModuleArtifact owner, File configFile) {
        // The owner is dereferenced here for its project, so it must not be null.
        super(name, false, owner, configFile, owner.getProject());
    }

    public ArtifactDefinition getArtifactDefinition() {
        if (mDefinition == null) {
            StrutsResourceUtil srUtil = StrutsResourceUtil.getInstance();
            String label = srUtil.getMessage(ResourceKeys.validationBaseName(), "artifact.form.label");
            // Class.getResource gives null when the image is not on the classpath, so the
            // definition's icon may be null.
            URL icon = ResourceKeys.baseClass().getResource(FORM_ICON_URI);
            mDefinition = new ArtifactDefinition(label, TYPE_ID, icon);
        }
        return mDefinition;
    }

    public ArtifactRef getRef() {
        // Assumes the owner is a StrutsConfigModuleArtifact whose reference is a
        // StrutsConfigModuleRef; any other owner throws ClassCastException.
        StrutsConfigModuleArtifact owner = (StrutsConfigModuleArtifact) getOwner();
        return new FormArtifactRef(getName(), (StrutsConfigModuleRef) owner.getRef());
    }

    public static final long serialVersionUID = 1L;

    private final static String FORM_ICON_URI = "images/validation-config/form.gif";
}
