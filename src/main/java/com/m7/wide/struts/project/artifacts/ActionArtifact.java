/*
 * Represents one action mapping of a Struts configuration module as a project artifact. It keeps
 * the action class and form-bean type so it can compare content and find its element in a config
 * document. For mappings whose names contain wildcards, getDisplayReferences walks the artifacts
 * that refer to this one and reads the referring file's text at each recorded location. It turns
 * that text into an action name and, for each name the wildcard matches, substitutes the name into
 * the mapping's type, form-bean name, forward and local forwards. Each substituted value is
 * resolved through the project's artifact retriever and collected as located references grouped by
 * artifact.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.util.FileUtil;
import com.m7.util.ObjectUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.Range;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.ContentComparable;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.project.artifact.LocatedReferenceWithArtifact;
import com.m7.wide.project.artifact.WebAppArtifact;
import com.m7.wide.project.artifact.collectors.ArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.config.StrutsWildCard;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/********************************************************************************
 * An action in a Struts configuration.  These are defined in the struts-config.xml file
 * for a web application.
 ********************************************************************************/
public class ActionArtifact extends ElementArtifact implements ContentComparable
   {
   public static final long serialVersionUID = 1L;
   private String mClassName;    // the name of the Java class that will handle this action
   private String mFormBeanType; // the name of the form bean that will be used for this action (could be null)

   /**
    * This id is the type key passed to findArtifact when actions are looked up, and
    * ActionArtifactRef uses it as its type.
    */
   public static final String TYPE_ID = "action";

   /**
    * Built on the first getArtifactDefinition call and then shared by every instance.
    */
   private static ArtifactDefinition sActionDef;

   /**
    * Leaves the class name and form type null, so sameContent and locate compare against null
    * values.
    */
   public ActionArtifact()
      {
      }

   /**
    * The path becomes the artifact name. moduleArtifact must be non-null because its project is
    * read. ActionArtifactRef passes null for the class, the form type and defFile.
    */
   public ActionArtifact( String actionClass, String formType, String path,
                          StrutsConfigModuleArtifact moduleArtifact, File defFile )
      {
      super( path, false, moduleArtifact, defFile, moduleArtifact.getProject() );
      mClassName = actionClass;
      mFormBeanType = formType;
      }

   /**
    * The tree label and icon both come from the resource keys derived from "actionMappingBase".
    */
   public ArtifactDefinition getArtifactDefinition()
      {
      if( sActionDef == null )
         {
         String baseIconResourceName = "actionMappingBase";
         sActionDef = new ArtifactDefinition(
                                             StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), ResourceKeys.getTreeNodeLabelKey( baseIconResourceName ) ),
                                             TYPE_ID,
                                             ResourceKeys.getTreeNodeIconUrl( baseIconResourceName ) );
         }
      return sActionDef;
      }

   public String getActionType()
      {
      return mClassName;
      }

   /**
    * Returns the name of the formbean type, or null if no formbean is used with this action.
    */
   public String getFormBeanType()
      {
      return mFormBeanType;
      }

   /**
    * Compar this artifact to the one given and return true if they contain the same text.
    * This is used by the project management system to determine whether to merge to
    * projects together.
    */
   public boolean sameContent( IArtifact artifact )
      {
      // These asserts only run when assertions are enabled. Without them, a non-ActionArtifact
      // fails with ClassCastException at the casts below.
      assert artifact instanceof ActionArtifact;
      assert artifact.getName().equals( getName() );

      // this doesn't compare the referred to form-bean or action-class
      return ObjectUtil.equalObjects( mFormBeanType, ((ActionArtifact) artifact).mFormBeanType ) &&
             ObjectUtil.equalObjects( mClassName, ((ActionArtifact) artifact).mClassName );
      }

   public DocumentElement locate( Document document, boolean sameContent )
      {
      if( !(document instanceof StrutsConfigDoc) )
         return null;
      StrutsConfigDoc strutsConfigDoc = (StrutsConfigDoc) document;
      // The lookup is an exact get on this artifact's name, so a wildcard mapping is found only
      // under its own pattern name, such as "/edit*".
      ActionElem actionElem = (ActionElem) strutsConfigDoc.getActionMap().get( super.getName() );
      // Without a content check, any element with this name is returned, or null if none exists.
      if( !sameContent )
         {
         return actionElem;
         }

      // check deeper content for comparison
      if( actionElem != null &&
          ObjectUtil.equalObjects( mFormBeanType, actionElem.getFormType() ) &&
          ObjectUtil.equalObjects( mClassName, actionElem.getActionClassName() ) )
         {
         return actionElem;
         }
      return null;
      }

   /**
    * Return a StrutsModuleRef.
    */
   public ArtifactRef getRef()
      {
      // The owner must be a StrutsConfigModuleArtifact whose ref is a StrutsConfigModuleRef. The
      // ActionArtifactRef constructor may rename itself to the path of the mapping that matches
      // this name.
      StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact) getOwner();
      return new ActionArtifactRef( getName(), (StrutsConfigModuleRef)moduleArtifact.getRef() );
      }

   /**
    * The artifact has a wildcard name so we may be arbitrarily expanding it to some other actions.
    * This will allow tracking those references from the source to the destination.
    */
   public Collection getDisplayReferences()
      {
      // Only present artifacts with wildcard names compute their own references. All others, and
      // any failure below, fall back to the inherited list.
      if( !isMissing() &&
          StrutsWildCard.hasWildCard( getName() ) )
         {
         try
            {
            IArtifactRetriever retriever = getProject().getArtifactRetriever();
            // A null retriever also falls through to the inherited references.
            if( retriever != null )
               {
               Collection coll = retriever.getReferringArtifacts( this );
               Iterator iter = coll.iterator();
               Collection result = new ArrayList();
               while( iter.hasNext() )
                  {
                  LocatedReference ref = (LocatedReference) iter.next();

                  addDisplayReferences( result, ref );
                  }

               // Once a retriever exists, this list replaces the inherited references even when it
               // is empty.
               return result;
               }
            }
         catch( Throwable t )
            {
            // Any error while gathering, including a bad substring offset further down, is logged
            // here, and the inherited references are returned instead.
            LogMgr.getUnhandledExceptionLogger().error( t );
            }
         }
      return super.getDisplayReferences();
      }

   /**
    * Pick out the parts of the Struts path that would satisfy the current action at the given
    * location and add it to the result collection.
    */
   private void addDisplayReferences( Collection result, LocatedReference ref )
      {
      // The whole referring file is read, because the recorded reference locations are offsets
      // into its text.
      File file = ref.getArtifact().getDefinitionFile();
      byte[] bytes;
      try
         {
         bytes = FileUtil.readFile( file );
         }
      catch( IOException e )
         {
         LogMgr.getUnhandledExceptionLogger().error( e );
         return;
         }
      // The bytes are decoded with the platform default charset, and the location offsets are
      // applied to the resulting characters.
      String fileText = new String( bytes );
      StrutsPlugin plugin = (StrutsPlugin) getWebApp().getPlugin( "com.m7.webapp.plugin.struts" );

      Iterator iter = ref.getLocations().iterator();
      while( iter.hasNext() )
         {
         ArtifactRefLocation loc = (ArtifactRefLocation) iter.next();
         // An offset past the end of the text throws StringIndexOutOfBoundsException, which
         // propagates to the handler in getDisplayReferences.
         String text = fileText.substring( loc.getOffset(), loc.getOffset() + loc.getLength() );

         // strip off the possible query params since we know it's an action path
         int qmIndex = text.indexOf( '?' );
         // For example, "/editUser.do?id=3" becomes "/editUser.do". A '?' at index 0 is left in
         // place because the check is > 0.
         if( qmIndex > 0 )
            text = text.substring( 0, qmIndex );

         // When StrutsPath returns null, the raw referenced text is used as the action path.
         String path = StrutsPath.getActionName( text, plugin, false );
         if( path == null )
            path = text;

         // For example, a mapping named "/edit*" matches the path "/editUser", while "/viewUser"
         // is skipped.
         if( StrutsWildCard.isMatching( path, getName() ) )
            {
            // This name matched our action.  Now pick out the action class, form bean,
            // and forward paths that would be selected if this action was used.
            mapAndAddResolvedArtifact( path, result );
            }
         }
      }

   private void mapAndAddResolvedArtifact( String action, Collection result )
      {
      StrutsPlugin plugin = (StrutsPlugin) getWebApp().getPlugin( "com.m7.webapp.plugin.struts" );
      if( plugin == null )
         return;
      // The module's compound config is looked up by the owner's name. Without the plugin or a
      // compound config, nothing is added.
      CompoundStrutsConfigDoc compound = plugin.getCompoundStrutsConfig( getOwner().getName() );
      if( compound == null )
         return;

      // The lookup uses this mapping's own wildcard name, so elem is the wildcard mapping whose
      // attributes hold the substitution patterns.
      ActionElem elem = (ActionElem) compound.getActionMap().get( getName() );
      if( elem != null )
         {
         // Each of the four helpers skips values without a substitution pattern, so only
         // attributes such as "{1}" produce entries.
         addResolvedTypeLoc( action, elem.getActionClassName(), elem, result );
         addResolvedBeanLoc( action, elem.getFormBeanName(), elem, result );
         addResolvedForward( action, elem.getForward(), elem, result );

         addResolvedLocalForwards( action, elem, result );
         }
      }

   private void addResolvedLocalForwards( String actionPath, ActionElem elem, Collection result )
      {
      // A null or empty forward list adds nothing.
      List list = elem.getLocalForwards();
      if( list == null ||
          list.size() == 0 )
         {
         return;
         }
      Iterator iter = list.iterator();
      while( iter.hasNext() )
         {
         ForwardElem fElem = (ForwardElem) iter.next();

         String path = fElem.getForwardPath();
         // Only forward paths with patterns are resolved. For example, with the mapping "/edit*"
         // and the path "/editUser", "/{1}.jsp" becomes "/User.jsp".
         if( path != null &&
             StrutsWildCard.hasPatternSubstitution( path ) )
            {
            String resolvedPath = StrutsWildCard.substitutePattern( path, getName(), actionPath );
            // The "path" attribute names where, on the forward element, the source range for the
            // added location is taken from.
            addResolvedPath( resolvedPath, fElem, "path", result );
            }
         }
      }

   private void addResolvedForward( String actionPath, String forward, ActionElem elem, Collection result )
      {
      // This handles the action element's own forward attribute, and a null value adds nothing.
      if( forward != null &&
          StrutsWildCard.hasPatternSubstitution( forward ) )
         {
         String resolvedPath = StrutsWildCard.substitutePattern( forward, getName(), actionPath );
         addResolvedPath( resolvedPath, elem, "forward", result );
         }
      }

   /**
    * Classifies the resolved path as an action, a file or a tile, looks up the matching artifact,
    * and records the location of att_name on elem. Lookups that find nothing add nothing.
    */
   private void addResolvedPath( String resolvedPath, DocumentElement elem, String att_name, Collection result )
      {
      try
         {
         IArtifactRetriever retriever = getProject().getArtifactRetriever();
         if( retriever == null )
            {
            return;
            }
         // The path is interpreted in the element's document and in the owning module.
         StrutsPath strutsPath = new StrutsPath( resolvedPath, elem.getDocument(), getOwner().getName(), true, false, null );
         // Paths that StrutsPath does not mark as relevant produce no reference.
         if( !strutsPath.isRelevant() )
            {
            return;
            }
         WebAppArtifact webAppArtifact = retriever.getWebAppArtifact( getWebApp() );
         if( webAppArtifact != null )
            {
            if( strutsPath.isAction() )
               {
               String action = strutsPath.getAction();
               // The assert only runs with assertions enabled. The following null check still
               // guards the lookup when assertions are off.
               assert action != null;
               if( action != null )
                  {
                  // The target module comes from the path itself, so an action in another module
                  // is found there rather than in this artifact's owner.
                  IArtifact module = retriever.findArtifact( webAppArtifact, "struts-module", strutsPath.getModule() );
                  IArtifact ia = retriever.findArtifact( module, ActionArtifact.TYPE_ID, action );
                  addDisplayLocation( ia, elem, att_name, result );
                  }
               return;
               }
            else if( strutsPath.isFilePath() )
               {
               WebApp webApp = elem.getDocument().getWebApp();
               // URIs that the web app reports as mapped are skipped, and only unmapped paths with
               // a resolvable file become file artifacts.
               if( !webApp.isMappedUri( strutsPath.getPath() ) )
                  {
                  File refFile = strutsPath.getFile();
                  if( refFile != null )
                     {
                     IArtifact ia = retriever.getFileArtifact( refFile );
                     addDisplayLocation( ia, elem, att_name, result );
                     }
                  }
               return;
               }
            else if( strutsPath.isTile() )
               {
               // Tiles are looked up by path under the module named in the path, using the "tile"
               // type.
               IArtifact module = retriever.findArtifact( webAppArtifact, "struts-module", strutsPath.getModule() );
               IArtifact ia = retriever.findArtifact( module, "tile", strutsPath.getPath() );
               addDisplayLocation( ia, elem, att_name, result );
               }
            }
         }
      catch( Throwable t )
         {
         // Errors are logged and the result keeps whatever was added before the failure.
         LogMgr.getUnhandledExceptionLogger().error( t );
         }
      }

   /**
    * Groups locations by artifact. It reuses the first reference whose artifact is equalArtifact
    * to ia, or appends a new reference with an empty location list. A null artifact is ignored.
    */
   private void addDisplayLocation( IArtifact ia, DocumentElement elem, String att_name, Collection result )
      {
      if( ia == null )
         return;
      Iterator iter = result.iterator();
      Object existing = null;
      while( iter.hasNext() )
         {
         LocatedReference ref = (LocatedReference) iter.next();
         if( ia.equalArtifact( ref.getArtifact() ) )
            {
            existing = ref;
            break;
            }
         }
      if( existing == null )
         {
         existing = new LocatedReferenceWithArtifact( ia, null, new ArrayList() );
         result.add( existing );
         }
      // The location covers the source range of the named attribute on the element that holds the
      // pattern.
      Range range = ArtifactCollectionMgr.getSrcRange( elem, att_name );
      ArtifactRefLocation loc = new ArtifactRefLocation( range.mOffset, range.mLength, (byte) 1, true );
      // The contains check relies on the location's equals, so the same attribute reached through
      // several matching paths is recorded once per artifact.
      if( !((LocatedReference) existing).getLocations().contains( loc ) )
         ((LocatedReference) existing).getLocations().add( loc );
      }

   private void addResolvedBeanLoc( String actionPath, String formBeanName, ActionElem elem, Collection result )
      {
      if( formBeanName == null ||
          !StrutsWildCard.hasPatternSubstitution( formBeanName ) )
         {
         return;
         }

      // The bean name is resolved with the same substitution as forwards, for example "{1}Form"
      // becomes "UserForm" for "/editUser" under "/edit*".
      String resolvedName = StrutsWildCard.substitutePattern( formBeanName, getName(), actionPath );
      try
         {
         IArtifactRetriever retriever = getProject().getArtifactRetriever();
         if( retriever != null )
            {
            // Form beans are looked up in this action's own owner module, and the location points
            // at the "name" attribute.
            IArtifact ia = retriever.findArtifact( getOwner(), FormBeanArtifact.TYPE_ID, resolvedName );
            addDisplayLocation( ia, elem, "name", result );
            }
         }
      catch( Throwable t )
         {
         LogMgr.getUnhandledExceptionLogger().error( t );
         }
      }

   private void addResolvedTypeLoc( String actionPath, String actionClassName, ActionElem elem, Collection result )
      {
      if( actionClassName == null ||
          !StrutsWildCard.hasPatternSubstitution( actionClassName ) )
         {
         return;
         }

      // For example, "com.x.{1}Action" becomes "com.x.UserAction".
      String resolvedTypeName = StrutsWildCard.substitutePattern( actionClassName, getName(), actionPath );
      try
         {
         IArtifactRetriever retriever = getProject().getArtifactRetriever();
         if( retriever != null )
            {
            // Action classes are looked up as "object-type" artifacts under the project artifact,
            // not the module, and the location points at the "type" attribute.
            IArtifact ia = retriever.findArtifact( getProject().getProjectArtifact(), "object-type", resolvedTypeName );
            addDisplayLocation( ia, elem, "type", result );
            }
         }
      catch( Throwable t )
         {
         LogMgr.getUnhandledExceptionLogger().error( t );
         }
      }
   }
