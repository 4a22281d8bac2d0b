/*
 * Represents the root of a web app's Struts configuration as a single artifact with the fixed name
 * struts-config. It is owned by the web app artifact and has no definition file. Its label and
 * display name both come from the defaultConfigRootBase resources. Its location spans the whole
 * Struts servlet element taken from the Struts plugin's servlet config. getRef produces a
 * StrutsConfigArtifactRef that needs only the owning web app artifact.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.Location;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.project.artifact.Artifact;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.WebAppArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.resources.ResourceKeys;

public class StrutsConfigArtifact extends Artifact
{
    public static final String	NAME			   = "struts-config"; //NOI18N
    public static final String	TYPE_ID 		   = "struts-config"; //NOI18N
    /**
     * A cached definition, created on the first getArtifactDefinition call and shared by all
     * instances.
     */
    public static ArtifactDefinition   sDef;
    
    public StrutsConfigArtifact()
    {
        
    }
    
    public StrutsConfigArtifact(WebAppArtifact webAppArtifact)
    {
        // The definition file is passed as null, and the project comes from the web app artifact.
        super(NAME, false, 
                webAppArtifact, null, webAppArtifact.getProject(), true);
    }
    
    public ArtifactDefinition getArtifactDefinition()
    {
        if ( sDef == null )
        {
            String baseIconResourceName = "defaultConfigRootBase"; //NOI18N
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
        WebAppArtifact webAppArtifact = (WebAppArtifact)getOwner();
        return new StrutsConfigArtifactRef( webAppArtifact );
    }
    
    @Override
    public String getDisplayName()
    {
        return StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(),
                ResourceKeys.getTreeNodeLabelKey( "defaultConfigRootBase") ); //NOI18N
    }
    
    public Location getLocation()
    {
        // The plugin is looked up by ID and cast to StrutsPlugin. When it has no servlet config,
        // no location is returned.
        StrutsServletConfig ssc = ( (StrutsPlugin)getWebApp().getPlugin( 
                "com.m7.webapp.plugin.struts") ).getServletConfig(); //NOI18N
        if ( ssc != null )
        {
            // The marker covers the servlet element from offset 0 to its total model length, so
            // the whole element is selected.
            return new ElemMarker( ssc.getServlet() , 0 ,
                    ssc.getServlet().getTotalModelLength() ).getLocation();
        }
        return null;
    }
    
    public static final long	serialVersionUID    = 1L;
}
