/*
 * Names a tile within a Struts config module reference, using the module ref's root and the tile
 * type id. createArtifact rebuilds a TileArtifact with that name under a module artifact owner and
 * no file, and asserts the owner's type.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleRef;

public class TileArtifactRef extends ArtifactRef
{
  public TileArtifactRef(String name,
                         StrutsConfigModuleRef moduleArtifactRef)
  {
    super(moduleArtifactRef.getRoot(),
          TileArtifact.TYPE_ID,
          moduleArtifactRef,
          name);
  }

  public IArtifact createArtifact(IArtifact owner,
                                  WebProject targetProject,
                                  boolean allowAnyReference) {
    assert(owner instanceof StrutsConfigModuleArtifact);
    return new TileArtifact(getName(),
      (StrutsConfigModuleArtifact) owner,
      null);
  }
}
