/*
 * Menu action that inserts a definition tag into the module's tiles-config under the definitions
 * path, for tile selections or a module.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.tiles.config.TilesConfigDoc;

public class NewTile extends StrutsArtifactAction
    {
        public NewTile(String id, String name)
            {
                super(id, name, "text/xml/tiles-config", "definition",
                        TilesConfigDoc.getDefinitionsParentPath(), "tile");
            } // end constructor
    } // end NewTile class
