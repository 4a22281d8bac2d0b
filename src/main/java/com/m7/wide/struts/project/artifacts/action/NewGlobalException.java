/*
 * Menu action that inserts an exception tag into struts-config under the global exceptions path,
 * when global-exception items or a module are selected.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.config.StrutsConfigDoc;

public class NewGlobalException extends StrutsArtifactAction
    {
        public NewGlobalException(String id, String name)
            {
                super(id, name, "text/xml/struts-config", "exception", 
                        StrutsConfigDoc.getGlobalExceptionsParentPath(), "global-exception");
            } // constructor
    } // class NewGlobalException
