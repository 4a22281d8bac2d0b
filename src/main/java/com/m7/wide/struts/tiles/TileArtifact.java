/*
 * Project artifact for a named tile, owned by a Struts config module artifact. All instances share
 * one ArtifactDefinition, built lazily on the first getArtifactDefinition call. getRef turns the
 * artifact into a TileArtifactRef from its name and the owner's module ref, and
 * TileArtifactRef.createArtifact turns that back into a TileArtifact.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.project.artifact.ArtifactDefinition;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.ElementArtifact;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleRef;
import com.m7.wide.struts.resources.ResourceKeys;

import java.io.File;

public class TileArtifact extends ElementArtifact {

  public static final String TYPE_ID = "tile";

  public static final long serialVersionUID = 1L;

  private static ArtifactDefinition sDef;

  public TileArtifact()
  {
  }

  public TileArtifact(String name,
                      StrutsConfigModuleArtifact owner,
                      File file)
  {
    // The owner must be non-null, since the project is read from it.
    super(name, // element name
          false,
          owner, // owner
          file,  // file
          owner.getProject()); // project
  }

  public ArtifactDefinition getArtifactDefinition() {
    if (sDef == null) {
      // The label and the icon both come from the same resource base name.
      String baseIconResourceName = "tileResourcesBase";
      sDef = new ArtifactDefinition(
        StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
          ResourceKeys.getTreeNodeLabelKey(baseIconResourceName)),
        TYPE_ID,
        ResourceKeys.getTreeNodeIconUrl(baseIconResourceName));
    }
    return sDef;
  }

  public ArtifactRef getRef() {
    // getOwner must be a StrutsConfigModuleArtifact or the cast fails.
    StrutsConfigModuleArtifact moduleArtifact =
      (StrutsConfigModuleArtifact) getOwner();
    return new TileArtifactRef(getName(),
      (StrutsConfigModuleRef) moduleArtifact.getRef());
  }
}
