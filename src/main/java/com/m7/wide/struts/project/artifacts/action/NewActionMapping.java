/*
 * Menu action that inserts a new action tag into the module's struts-config under the actions
 * path, for action selections or a module.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.config.StrutsConfigDoc;

public class NewActionMapping extends StrutsArtifactAction
    {
        public NewActionMapping(String id, String name)
            {
                super(id, name, "text/xml/struts-config", "action", 
                        StrutsConfigDoc.getActionsParentPath(), "action");
            } // constructor
    } // class NewActionMapping
