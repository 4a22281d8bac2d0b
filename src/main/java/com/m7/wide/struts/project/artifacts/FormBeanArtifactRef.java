/*
 * Names a form bean inside a Struts config module reference, rooted at that module ref's root.
 * When the project needs the actual artifact, it creates a bare FormBeanArtifact owned by the
 * module artifact.
 */
package com.m7.wide.struts.project.artifacts;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;

/********************************************************************************
 * Reference to a Struts form-bean.
 ********************************************************************************/
public class FormBeanArtifactRef extends ArtifactRef
   {
   public FormBeanArtifactRef( String bean, StrutsConfigModuleRef moduleArtifactRef )
      {
      super( moduleArtifactRef.getRoot(), FormBeanArtifact.TYPE_ID, moduleArtifactRef, bean );
      }

   public IArtifact createArtifact( IArtifact owner, WebProject project, boolean isInWebApp )
      {
      assert owner instanceof StrutsConfigModuleArtifact;
      // The owner must be a StrutsConfigModuleArtifact. The new artifact has no class name and no
      // definition file.
      return new FormBeanArtifact( getName(), null, (StrutsConfigModuleArtifact) owner, null );
      }
   }
