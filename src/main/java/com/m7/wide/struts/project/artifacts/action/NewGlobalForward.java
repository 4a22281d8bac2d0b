/*
 * Menu action that inserts a forward tag into struts-config under the global forwards path, when
 * global-forward items or a module are selected.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.config.StrutsConfigDoc;

public class NewGlobalForward extends StrutsArtifactAction
    {
        public NewGlobalForward(String id, String name)
            {
                super(id, name, "text/xml/struts-config", "forward", 
                        StrutsConfigDoc.getGlobalForwardsParentPath(), "global-forward");
            } // constructor
    
    } // class NewGlobalForward
