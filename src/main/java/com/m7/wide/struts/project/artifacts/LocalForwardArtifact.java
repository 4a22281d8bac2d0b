/*
 * Represents a forward declared inside an action, as a child artifact of that action named by the
 * forward name. locate resolves it in two steps: it asks the owning ActionArtifact to find its
 * action element in the same document, then looks the forward up by name on that element. Like the
 * local exception artifact, it has no reference form, so getRef returns null.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;

public class LocalForwardArtifact extends ElementArtifact
{
    public LocalForwardArtifact()
    {
        
    }
    
    public LocalForwardArtifact(String name, String path, 
                                ActionArtifact actionArtifact)
    {
        // The definition file and project come from the owning action artifact, so the action must
        // be built before its forwards.
        super(name, false, actionArtifact, 
              actionArtifact.getDefinitionFile(),
              actionArtifact.getProject());
    }
    
    public ArtifactDefinition getArtifactDefinition()
    {
        if ( sDef == null )
        {
            String baseIconResourceName = "localForwardBase"; //NOI18N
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
    
    public DocumentElement locate( Document document, boolean sameContent)
    {
        if ( !(document instanceof StrutsConfigDoc) )
        {
            return null;
        }
        // The owner is cast to ActionArtifact, and the action is located in the same document with
        // false passed for sameContent.
        ActionArtifact actionArtifact = (ActionArtifact)super.getOwner();
        ActionElem actionElem = (ActionElem)actionArtifact.locate( document , 
                                                                   false );
        // A document that does not contain the owning action yields null rather than a forward.
        if ( actionElem == null )
        {
            return null;
        }
        
        return actionElem.getLocalForward( super.getName() ) ;
    }
    
    public ArtifactRef getRef()
    {
        // Not supported - return null.
        return null;
    }
    
    public static final long      serialVersionUID    = 1L;
    public static final String 	TYPE_ID           = "local-forward";
    private static ArtifactDefinition sDef;
}
