/*
 * Swing action, labeled from the tiles resource bundle, that opens a TileViewer for one definition
 * element. When it fires, it finds the web app through the element's document and gets the Struts
 * plugin. It takes the module name from that document's URL and opens the viewer with the module
 * and the definition name.
 */
package com.m7.wide.struts.tiles.config;

import com.m7.wide.WideEnv;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileViewer;
import com.m7.wide.webapp.WebApp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines an action for viewing the tile of this definition
 */
public class ViewTileAction extends AbstractAction
{
  /**
   * The name and document are read only when the action fires, so a rename made after construction
   * is still picked up.
   */
  private DefinitionElem mDefinition;

  // construction
  public ViewTileAction(DefinitionElem definition)
  {
    super(StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.viewTile"));

    mDefinition = definition;
  }

  ////////////////////////////////////////////////////////////
  // ActionListener implementation

  public void actionPerformed(ActionEvent event)
  {
    // The event is never read, so callers such as GraphicalPane may pass null; the lookup and
    // dialog run inside the busy wrapper.
    WideEnv.getEnv().runBusy(new Runnable()
    {
      public void run()
      {
        // get WebApp
        WebApp webApp = mDefinition.getDocument().getWebApp();

        // get plugin
        StrutsPlugin plugin = (StrutsPlugin)webApp.getPlugin("com.m7.webapp.plugin.struts");

        // get module name
        String module = plugin.getModuleName(mDefinition.getDocument().getDocumentUrl());

        // open dialog
        TileViewer tv = new TileViewer(webApp, module, mDefinition.getName());
        tv.open();
      }
    });
  }
}
