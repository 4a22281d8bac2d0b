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
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.FormBeanPropertyElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/********************************************************************************
 * A form bean in a Struts configuration.  These are defined in the struts-config.xml file
 * for a web application.
 ********************************************************************************/
public class FormBeanArtifact extends ElementArtifact implements ContentComparable
   {
   public static final long serialVersionUID = 1L;
   private String   mClassName;  // the name of the Java class that will handle this form
   /**
    * Holds only property names, never null. Replaced wholesale by setProps.
    */
   private List<String> mProps = new ArrayList<String>();

   public static final String TYPE_ID = "form-bean";

   /**
    * One definition is shared by all form bean artifacts and is built the first time it is
    * requested.
    */
   private static ArtifactDefinition sFormDef;


   /**
    * Don't use this version.  The deserialization process uses it!
    */
   public FormBeanArtifact()
      {
      }

   public FormBeanArtifact( String name, String className, StrutsConfigModuleArtifact module, File defFile )
       {
      // The bean name becomes the artifact name. module must not be null, because its project is
      // read here.
      super( name, false, module, defFile, module.getProject() );
      mClassName = className;
      }

   public ArtifactDefinition getArtifactDefinition()
      {
      if( sFormDef == null )
         {
         String baseIconResourceName = "formBeanBase";
         sFormDef = new ArtifactDefinition(
                                           StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), ResourceKeys.getTreeNodeLabelKey( baseIconResourceName ) ),
                                           TYPE_ID,
                                           ResourceKeys.getTreeNodeIconUrl( baseIconResourceName  ));
         }
      return sFormDef;
      }


   /**
    * Set the props of this form bean by copying them from the list of props coming
    * from the Struts Structure DOM document.
    */
   public void setProps( List<FormBeanPropertyElem> properties )
      {
      // Clearing first makes repeated calls replace the names rather than add to them. A null list
      // leaves no names, and properties without a name are dropped.
      mProps.clear();
      if( properties != null )
         {
         for( FormBeanPropertyElem elem : properties )
            {
            String name = elem.getPropertyName();
            if( name != null )
               mProps.add( name );
            }
         }
      }

   /**
    * Compar this artifact to the one given and return true if they contain the same text.
    * This is used by the project management system to determine whether to merge to
    * projects together.
    */
   public boolean sameContent( IArtifact artifact )
      {
      // Asserts run only with -ea. Without them, a non-FormBeanArtifact argument fails at the cast
      // below instead.
      assert artifact instanceof FormBeanArtifact;
      assert artifact.getName().equals( getName() );
      FormBeanArtifact otherFormArtifact = (FormBeanArtifact)artifact;
      if( !ObjectUtil.equalObjects( otherFormArtifact.mClassName, mClassName ))
         return false;

      // the properties must also match
      if( otherFormArtifact.mProps.size() != mProps.size() )
         return false;
      for( String name : mProps )
         {
         if( !otherFormArtifact.mProps.contains( name ))
            return false;
         }
      return true;
      }

   public DocumentElement locate( Document document, boolean sameContent )
      {
      if( !(document instanceof StrutsConfigDoc) )
         return null;
      StrutsConfigDoc strutsConfigDoc = (StrutsConfigDoc)document;
      // Looked up by bean name. Only the class name is compared here, never the properties.
      FormBeanElem formBeanElem = (FormBeanElem)strutsConfigDoc.getFormBeanMap().get( super.getName() );
      if( !sameContent )
         {
         return formBeanElem;
         }

      // check deeper content for comparison
      if( formBeanElem != null && ObjectUtil.equalObjects( mClassName, formBeanElem.getFormBeanClassName() ) )
         return formBeanElem;
      return null;
      }

   /**
    * Return a StrutsModuleRef.
    */
   public ArtifactRef getRef()
      {
      // The owner must be a StrutsConfigModuleArtifact, and its ref must be a
      // StrutsConfigModuleRef.
      StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact) getOwner();
      return new FormBeanArtifactRef( getName(), (StrutsConfigModuleRef)moduleArtifact.getRef() );
      }
   }
