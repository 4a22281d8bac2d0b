/*
 * Represents one Struts module under the config root, named by the module name, where the empty
 * name stands for the default module. It takes its definition file and project from the config
 * root artifact. getLocation finds the module by name in the Struts plugin's servlet config and
 * marks its whole init-param element. getRef chains a StrutsConfigModuleRef onto the root's
 * reference.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.Location;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.project.artifact.Artifact;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.resources.ResourceKeys;

public class StrutsConfigModuleArtifact extends Artifact
{
    public StrutsConfigModuleArtifact()
    {
        
    }
    
    public StrutsConfigModuleArtifact(StrutsConfigArtifact strutsConfigArtifact,
            String moduleName)
    {
        // The definition file and project are taken from the root artifact, so the root must exist
        // before its modules.
        super(moduleName, false,  strutsConfigArtifact,
              strutsConfigArtifact.getDefinitionFile(), 
              strutsConfigArtifact.getProject(), true );
    }
    
    public Location getLocation()
    {
        StrutsServletConfig ssc = ( (StrutsPlugin)getWebApp().getPlugin( 
                "com.m7.webapp.plugin.struts") ).getServletConfig(); //NOI18N
        if ( ssc != null )
        {
            // Modules are looked up by this artifact's name. An unknown name or a missing servlet
            // config gives a null location.
            StrutsServletConfig.Module module = ssc.getModule( getName() );
            if ( module != null )
            {
                return new ElemMarker( module.getInitParamElem(), 0 ,
                        module.getInitParamElem().getTotalModelLength() ).getLocation();
            }
        }
        return null;
    }
    
    @Override
    public String getDisplayName()
    {
        // The empty name marks the default module, which shows a resource label instead of its
        // name.
        if ( getName().length() == 0 )
        {
            return StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.baseName(), 
                    "defaultModuleTreeName" ); //NOI18N
        }
        return super.getDisplayName();
    }
    
    public ArtifactDefinition getArtifactDefinition()
    {
        if ( sDef == null )
        {
            String basemoduleIconResourceName = "moduleBase"; //NOI18N
            String label = StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(),
                            ResourceKeys.getTreeNodeLabelKey(
                                    basemoduleIconResourceName));
            sDef = new ArtifactDefinition(
                    label, TYPE_ID,
                    ResourceKeys.getTreeNodeIconUrl( basemoduleIconResourceName));
        }
        return sDef;
    }
    
    public ArtifactRef getRef()
    {
        StrutsConfigArtifact configArtifact = 
                          (StrutsConfigArtifact)getOwner();
        // The owner must be the StrutsConfigArtifact, and its ref is cast to
        // StrutsConfigArtifactRef to serve as this ref's parent.
        return new StrutsConfigModuleRef( getName(),
                    (StrutsConfigArtifactRef)configArtifact.getRef() );
    }
    
    public static final long	serialVersionUID    = 1L;
    public static final String 	TYPE_ID 		   = "struts-module";
    private static ArtifactDefinition sDef;
}
