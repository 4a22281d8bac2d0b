/*
 * Opens the same TileViewer as ViewTileAction but starts from a tile artifact rather than a
 * definition element. The module name is the owning StrutsConfigModuleArtifact's name, not a value
 * derived from a document URL. Unlike ViewTileAction, it runs directly on the calling thread with
 * no busy wrapper.
 */
package com.m7.wide.struts.tiles.config;

import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileArtifact;
import com.m7.wide.struts.tiles.TileViewer;
import com.m7.wide.webapp.WebApp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action for viewing the tile of a tile artifact
 */
public class ViewTileArtifactAction extends AbstractAction
{
  private TileArtifact mArtifact;

  // construction
  public ViewTileArtifactAction(TileArtifact artifact)
  {
    super(StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.viewTile"));

    mArtifact = artifact;
  }

  ////////////////////////////////////////////////////////////
  // ActionListener implementation

  public void actionPerformed(ActionEvent event)
  {
    // get WebApp
    WebApp webApp = mArtifact.getWebApp();

    // get plugin
    StrutsPlugin plugin = (StrutsPlugin)webApp.getPlugin("com.m7.webapp.plugin.struts");

    // get module name
    assert mArtifact.getOwner() instanceof StrutsConfigModuleArtifact;
    // The owner must be a module artifact; the assert checks this only when assertions are
    // enabled, and otherwise another owner type fails here with ClassCastException.
    StrutsConfigModuleArtifact owner = (StrutsConfigModuleArtifact)mArtifact.getOwner();

    // open dialog
    TileViewer tv = new TileViewer(webApp, owner.getName(), mArtifact.getName());
    tv.open();
  }
}
