/*
 * Represents a message-resources entry of a Struts config module, named by its key and carrying a
 * bundle value. A null key becomes the empty name, which getDisplayName shows as the default
 * module label. When the definition lives in some other file, getLocation returns the inherited
 * location. When the definition file is the web app's own config document, it instead marks the
 * Struts servlet's "application" init parameter. getRef produces a MessageResourcesArtifactRef
 * that keeps both name and bundle, and sameContent compares only the bundle.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.util.ObjectUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.Location;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.ParamElem;
import com.m7.wide.jwebapp.config.ServletElem;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ContentComparable;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;

public class MessageResourcesArtifact extends ElementArtifact 
                                      implements ContentComparable
{
    public MessageResourcesArtifact()
    {
        
    }
    
    public MessageResourcesArtifact(String key, String bundle, 
            StrutsConfigModuleArtifact module, File defFile) 
    {
        // Mapping a null key to an empty string keeps getName non-null, so getDisplayName can test
        // its length. The bundle, not the key, is what goes into mKey.
        super(key == null ? "" : key, false, module, 
              defFile, module.getProject() );
        
        mKey = bundle;
    }
    
    public ArtifactDefinition getArtifactDefinition()
    {
        if ( sDef == null )
        {
            String baseIconResourceName = "messageResourceBase"; //NOI18N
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
    
    @Override
    public String getDisplayName()
    {
        // An empty name stands for the default entry and gets the shared default-module label
        // instead of the raw name.
        if ( getName().length() == 0 )
        {
            return StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.baseName(), 
                    "defaultModuleTreeName" ); //NOI18N
        }
        return super.getDisplayName();
    }
    
    public boolean sameContent( IArtifact artifact )
    {
        assert artifact instanceof MessageResourcesArtifact;
        assert ObjectUtil.equalObjects( artifact.getName() , getName() );
        
        MessageResourcesArtifact messageResourceArt = 
                (MessageResourcesArtifact)artifact;
        
        // The names are asserted equal, so the stored bundle values are the only content compared.
        return ObjectUtil.equalObjects( mKey, messageResourceArt.mKey );
    }
    
    @Override
    public Location getLocation()
    {
        JavaWebApp webApp = (JavaWebApp)getWebApp();
        
        // The web app's config document URL is turned into a file so it can be compared with this
        // artifact's definition file.
        File file = UrlUtil.getUrlFile( webApp.getAppConfig().getDocumentUrl() );
        
        // Any definition file other than the web app config, including a null one, falls back to
        // the inherited location.
        if ( !file.equals( getDefinitionFile() ) )
        {
            return super.getLocation();
        }
        
        StrutsServletConfig ssc = ( (StrutsPlugin)webApp.getPlugin( 
                "com.m7.webapp.plugin.struts") ).getServletConfig(); //NOI18N
        if ( ssc != null )
        {
            ServletElem strutsServlet = ssc.getServlet();
                                    
            // The init-param map is fetched with false passed in and looked up under
            // "application". A missing parameter or a missing servlet config gives a null
            // location.
            ParamElem pe = (ParamElem)strutsServlet.getInitParamsMap( 
                    false ).get( "application" ); //NOI18N

            if ( pe != null )
            {
                return new ElemMarker( pe ).getLocation();
            }
            
        }
        return null;
    }
    
    public ArtifactRef getRef()
    {
        StrutsConfigModuleArtifact moduleArtifact = 
                            (StrutsConfigModuleArtifact)getOwner();
        return new MessageResourcesArtifactRef( getName(), mKey, 
                    (StrutsConfigModuleRef)moduleArtifact.getRef());
    }
    
    public static final long	serialVersionUID    = 1L;
    public static final String TYPE_ID 		   = "message-resources";
    private String mKey;
    private static ArtifactDefinition sDef;
}
