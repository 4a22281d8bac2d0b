/*
 * Represents one global forward of a Struts config module as a project artifact, keyed by its name
 * and carrying its forward path. locate finds the matching forward element in a StrutsConfigDoc
 * through the document's global forward map, and can also require the path to match. sameContent
 * compares only the paths. getRef turns the artifact into a GlobalForwarArtifactRef under its
 * module's reference, and that reference can rebuild it later without the path.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.util.ObjectUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ContentComparable;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;

public class GlobalForwardArtifact extends ElementArtifact implements ContentComparable
{
    public GlobalForwardArtifact()
    {
        
    }
    
    public GlobalForwardArtifact(String name, String path,
                                 StrutsConfigModuleArtifact moduleArtifact,
                                 File defFile)
    {
        // The project is read from the owning module artifact, so moduleArtifact must not be null.
        super(name, false, moduleArtifact, defFile, 
                moduleArtifact.getProject());
        mPath = path;
    }
    
    public ArtifactDefinition getArtifactDefinition()
    {
        // The definition is built on the first call and then shared by every instance through the
        // static field. Its label comes from the Struts resource bundle and its icon from the same
        // base resource name.
        if ( sDef == null )
        {
            String baseIconResourceName = "globalForwardBase"; //NOI18N
            sDef = new ArtifactDefinition(
                    StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(),
                            ResourceKeys.getTreeNodeLabelKey(
                                                    baseIconResourceName)),
                    TYPE_ID, ResourceKeys.getTreeNodeIconUrl(
                                                       baseIconResourceName));
        }
        return sDef;
    }
    
    public boolean sameContent(IArtifact artifact)
    {
        // Callers must pass another global forward with the same name. Only the path is then
        // compared, so two forwards with equal names but different paths differ in content.
        assert artifact instanceof GlobalForwardArtifact;
        assert artifact.getName().equals(getName());
        
        return ObjectUtil.equalObjects(mPath,
                          ((GlobalForwardArtifact)artifact).mPath);
    }
    
    public DocumentElement locate( Document document, boolean sameContent)
    {
        if ( !(document instanceof StrutsConfigDoc) )
        {
            return null;
        }
        StrutsConfigDoc strutsConfigDoc = (StrutsConfigDoc)document;
        // Lookup is by this artifact's name, and the map's value is cast to ForwardElem.
        ForwardElem forwardElem = (ForwardElem)
            strutsConfigDoc.getGlobalForwardMap().get( super.getName() );
        // Without sameContent, whatever the map holds for this name is returned, including null
        // when there is none. With sameContent, the path must also equal mPath.
        if ( !sameContent )
        {
            return forwardElem;
        }
        if ( forwardElem == null )
        {
            return null;
        }
        if ( ObjectUtil.equalObjects(mPath, forwardElem.getForwardPath()) )
        {
            return forwardElem;
        }
        return null;
    }
    
    public ArtifactRef getRef()
    {
        StrutsConfigModuleArtifact moduleArtifact = 
                        ( StrutsConfigModuleArtifact )getOwner();
        // The owner must be a StrutsConfigModuleArtifact whose ref is a StrutsConfigModuleRef. The
        // path is not carried into the new ref.
        return new GlobalForwarArtifactRef( 
                getName() , (StrutsConfigModuleRef)moduleArtifact.getRef());
    }
    
    public static final long    serialVersionUID    = 1L;
    public static final String  TYPE_ID           = "global-forward";
    private static ArtifactDefinition sDef;
    /**
     * The forward path given at construction. It is the only content that sameContent and a
     * content-checking locate compare.
     */
    private String              mPath;
}
