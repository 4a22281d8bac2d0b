/*
 * Helpers for the Struts artifact collectors. createPathReference turns a Struts path found in a
 * tag attribute into a reference from an artifact to an action, a file or a tile, and registers it
 * through the collection manager. Action and tile references are tied to a Struts config module
 * reference, which is built from the web app artifact at the root of the file being collected. The
 * remaining helpers look up an already collected action by name within a module and map scope
 * names to web variable kinds.
 */
package com.m7.wide.struts.project.artifacts.collectors;

import com.m7.util.ObjectUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.FileArtifactRef;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.WebAppArtifact;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.ActionArtifactRef;
import com.m7.wide.struts.project.artifacts.StrutsConfigArtifactRef;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleRef;
import com.m7.wide.struts.tiles.TileArtifactRef;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public class StrutsCollectorUtils
{

  /**
   * Adds a reference from artifact to the action, file path or
   * tile path given by strutsPath.
   *
   * @param elem The tag element holding the path
   * @param strutsPath The path to create the reference for
   * @param helper The collection manager
   * @param artifact Artifact that depends on strutsPath
   * @param attribute The attribute holding the path
   * @param validateOnPageChange Flag passed along with a file path reference
   */
  public static void createPathReference(TagElem elem,
      StrutsPath strutsPath,
      IArtifactCollectionMgr helper,
      IArtifact artifact,
      String attribute,
      boolean validateOnPageChange)
  {
    // A path that is not relevant adds no reference at all.
    if( !strutsPath.isRelevant() )
    {
      return;
    }
    // The checks run in the order action, file path, tile, and only the first match is handled. A
    // path that matches none of them adds nothing.
    if( strutsPath.isAction() )
    {
      String action = strutsPath.getAction();
      // The assert is only checked when assertions are enabled. The if below stops a reference
      // with a null action name from being built when they are off.
      assert(action !=null);
      if( action != null )
      {
        ActionArtifactRef actionRef =
          new ActionArtifactRef(
              action,
              getModuleRef(
                getWebAppArtifact(helper),
                strutsPath.getModule()));
        helper.addReferencedArtifact(artifact,actionRef,false,elem,attribute,(byte) 1);
      }
    }
    else
    if( strutsPath.isFilePath() )
    {
      WebApp webApp = elem.getDocument().getWebApp();
      // A URI that the web app maps is not treated as a file, so it gets no file reference. A path
      // whose getFile is null is skipped as well.
      if( ! webApp.isMappedUri(strutsPath.getPath()) )
      {
        File refFile = strutsPath.getFile();
        if( refFile != null )
          helper.addReferencedArtifact(artifact,new FileArtifactRef(refFile),validateOnPageChange, elem, attribute,(byte) 1);
      }
    }
    else
    if( strutsPath.isTile() )
    {
      TileArtifactRef tileRef =
        new TileArtifactRef(
            strutsPath.getPath(),
            getModuleRef(
                getWebAppArtifact(helper),
                strutsPath.getModule()));
      helper.addReferencedArtifact(artifact,tileRef, false, elem, attribute,(byte) 1);
    }
  }

  public static WebAppArtifact getWebAppArtifact(IArtifactCollectionMgr helper)
  {
    // The root of the file being collected must be a WebAppArtifact. Any other root makes this
    // cast throw ClassCastException.
    return (WebAppArtifact)(helper.getArtifactFileBeignCollected().getRoot());
  }

  public static StrutsConfigModuleRef getModuleRef(
      WebAppArtifact webAppArtifact,
      String moduleName)
  {
    StrutsConfigArtifactRef strutsConfRef = new StrutsConfigArtifactRef(webAppArtifact);
    return new StrutsConfigModuleRef(moduleName,strutsConfRef);
  }

  public static ActionArtifact getCollectedActionArtifact(StrutsConfigModuleArtifact moduleArtifact,
                                                          String path,
                                                          IArtifactCollectionMgr mgr)
  {
    // This is a linear scan of the module's defined action children. It returns the first one
    // whose name matches path under ObjectUtil.equalObjects, or null if no action matches.
    Collection actions = mgr.getDefinedChilds(moduleArtifact, "action");
    for( Iterator iter = actions.iterator() ; iter.hasNext() ; )
    {
      ActionArtifact actionArtifact = (ActionArtifact)iter.next();
      if( ObjectUtil.equalObjects(path,actionArtifact.getName()) )
        return actionArtifact;
    }
    return null;
  }

  public static String convertToWebVarScope(String scope)
  {
    //missing or unknown scopes map to the session scope
    if( scope !=null )
    {
      // The comparisons ignore case, so "REQUEST" yields "request-var" and "Page" yields
      // "page-var".
      if( scope.equalsIgnoreCase("request") )
        return "request-var";

      if( scope.equalsIgnoreCase("application") )
        return "app-var";

      if( scope.equalsIgnoreCase("page") )
        return "page-var";
    }
    return "session-var";
  }

}
