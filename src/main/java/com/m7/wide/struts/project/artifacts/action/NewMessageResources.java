/*
 * Menu action that inserts a message-resources tag into the module's struts-config under its
 * message resources path, for message-resources selections or a module.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.config.StrutsConfigDoc;

public class NewMessageResources extends StrutsArtifactAction
    {
        public NewMessageResources(String id, String name)
            {
                super(id, name, "text/xml/struts-config", "message-resources", 
                        StrutsConfigDoc.getMessageResourcesParentPath(), "message-resources");
            } // constructor
    } // class NewMessageResources
