/*
 * Menu action that opens a viewer on a selected tile definition. computeState enables it only when
 * the first selected item is a tile; run then takes that item's web app, the name of the module
 * owning the tile and the tile's name, and opens a TileViewer with them. Items after the first are
 * ignored.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.project.artifact.ArtifactItem;
import com.m7.wide.project.artifact.action.ArtifactAction;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.tiles.TileArtifact;
import com.m7.wide.struts.tiles.TileViewer;
import com.m7.wide.webapp.WebApp;

public class ViewTile extends ArtifactAction
    {
        public ViewTile(String id, String name)
            {
                super(id, name);
            }

        public void computeState(ArtifactItem[] items)
            {
                // Enabled when the first selected item is a tile, as run expects.
                setEnabled(items.length > 0 && items[0].getArtifact() instanceof TileArtifact);
            }

        public void run(ArtifactItem[] items)
            {
                // Only the first item is used, and it must be a tile as computeState requires,
                // because the cast below throws for any other artifact kind.
                ArtifactItem item = items[0];
                TileArtifact tileArtifact = (TileArtifact)item.getArtifact();
                if (null != tileArtifact)
                    {
                        WebApp webApp = item.getWebApp();
                        // The tile's owner is taken to be its Struts module, whose name goes to
                        // the viewer together with the tile name.
                        StrutsConfigModuleArtifact owner = (StrutsConfigModuleArtifact)tileArtifact.getOwner();
                        String ownerName = owner.getName();
                        String tileName = tileArtifact.getName();

                        new TileViewer(webApp, ownerName, tileName).open();
                    }
            }
    }
