/*
 * Represents a global exception entry of a Struts configuration module as a project artifact,
 * named by its exception class. It supplies a shared tree label and icon definition but offers no
 * reference.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;

/**
 * No-op version of a global exception artifact.
 */
public class GlobalExeptionArtifact extends ElementArtifact
   {
   public static final long serialVersionUID = 1L;

   public static final String TYPE_ID = "global-exception";

   /**
    * Built on the first getArtifactDefinition call and then shared by every instance.
    */
   private static ArtifactDefinition sDef;

   public GlobalExeptionArtifact()
      {
      }

   /**
    * The class name becomes the artifact name. moduleArtifact must be non-null because its project
    * is read.
    */
   public GlobalExeptionArtifact( String clazz, String path, StrutsConfigModuleArtifact moduleArtifact, File defFile )
      {
      super( clazz, false, moduleArtifact, defFile, moduleArtifact.getProject() );
      }

   public ArtifactDefinition getArtifactDefinition()
      {
      // The tree label and icon both come from the resource keys derived from
      // "globalExceptionBase".
      String baseIconResourceName = "globalExceptionBase";
      if( sDef == null )
         {
         sDef = new ArtifactDefinition(
                                       StrutsResourceUtil.getInstance().getMessage( ResourceKeys.baseName(), ResourceKeys.getTreeNodeLabelKey( baseIconResourceName ) ),
                                       GlobalExeptionArtifact.TYPE_ID,
                                       ResourceKeys.getTreeNodeIconUrl( baseIconResourceName ));
         }
      return sDef;
      }

   /**
    * No reference is provided for this artifact.
    */
   public ArtifactRef getRef()
      {
      return null;
      }
   }
