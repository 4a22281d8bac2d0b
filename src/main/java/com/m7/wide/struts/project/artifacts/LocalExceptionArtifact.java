/*
 * Represents an exception handler declared inside an action, as a child artifact of that action
 * named by the exception class. It shares the action's definition file and project. It has a
 * lazily built static definition for its tree label and icon. It has no reference form, so getRef
 * yields null.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

public class LocalExceptionArtifact extends ElementArtifact
{
    public LocalExceptionArtifact()
    {
        
    }
    
    public LocalExceptionArtifact(String clazz, String path,
                                  ActionArtifact actionArtifact)
    {
        // The clazz argument becomes the artifact name, and the definition file and project come
        // from the owning action.
        super(clazz, false, actionArtifact, 
              actionArtifact.getDefinitionFile(),
              actionArtifact.getProject());
    }
    
   public ArtifactDefinition getArtifactDefinition()
    {
        // The definition is built on the first call and shared by all instances through the static
        // field.
        if ( sDef == null )
        {
            String baseIconResourceName = "localExceptionBase"; //NOI18N
            sDef = new ArtifactDefinition(
                    StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(),
                            ResourceKeys.getTreeNodeLabelKey(
                                                    baseIconResourceName)),
                    TYPE_ID, 
                    ResourceKeys.getTreeNodeIconUrl( baseIconResourceName));
        }
        return sDef;
    }
    
    public ArtifactRef getRef()
    {
        // Not supported - return null.
        return null;
    }
    
    public static final long    serialVersionUID    = 1L;
    public static final String 	TYPE_ID           = "local-exception";
    private static ArtifactDefinition sDef;
}
