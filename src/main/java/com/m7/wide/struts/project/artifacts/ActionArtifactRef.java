package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.webapp.WebApp;

/********************************************************************************
 * Reference to a Struts action. This may be a wildcard so we may not have an actual
 * action ActionArtifact which corresponds with it.  Instead we'll create an
 * ActionArtifact for the action mapping it corresponds to.  Other artifacts will
 * reference that actual action.
 ********************************************************************************/
public class ActionArtifactRef extends ArtifactRef
   {
   /**
    * The ref starts out named by path. checkWildCardAction may then rename it to the matching
    * mapping's path.
    */
   public ActionArtifactRef( String path, StrutsConfigModuleRef moduleArtifactRef )
      {
      super( moduleArtifactRef.getRoot(), ActionArtifact.TYPE_ID, moduleArtifactRef, path );
      // This reads the owner ref and root set by super, so it has to follow the super call.
      checkWildCardAction();
      }

   /**
    * Now that the reference has been constructed, check if it's for an action mapping
    * with a wild card. In these cases, the artifacts that depend on this will reference
    * the actual action being used so we want to use the path of that action.  This means
    * this action ref will have the name of the action mapping instead of the action.
    */
   private void checkWildCardAction()
      {
      String moduleName = this.getOwnerRef().getName();
      WebApp app = this.getRoot().getWebApp();
      // The web app must carry the Struts plugin here, because its result is used without a null
      // check.
      StrutsPlugin plugin = (StrutsPlugin)app.getPlugin( "com.m7.webapp.plugin.struts" );
      CompoundStrutsConfigDoc compound = plugin.getCompoundStrutsConfig( moduleName );
      if( compound != null )
         {
         ActionElem elem = compound.getMatchingActionElem( getName() );
         if( elem != null )
            {
            // The name is replaced only when the matching mapping's path differs from it. An exact
            // match keeps the name.
            if( !getName().equals( elem.getPath() ) )
               {
               // this is the case where this action ref is for an action mapping with a
               // wildcard name and matched an action that as implicitly named.
               setName( elem.getPath() );
               }
            }
         }
      }

   /**
    * Builds an artifact that knows only its name and owner. Action class, form type and definition
    * file are null.
    */
   public IArtifact createArtifact( IArtifact owner, WebProject project, boolean isInWebApp )
      {
      // The owner must be a StrutsConfigModuleArtifact, or the cast below throws.
      assert owner instanceof StrutsConfigModuleArtifact;
      return new ActionArtifact( null, null, getName(), (StrutsConfigModuleArtifact) owner, null );
      }
   }
