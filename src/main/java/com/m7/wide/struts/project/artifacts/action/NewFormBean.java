/*
 * Menu action that inserts a new form-bean tag into the module's struts-config under the
 * form-beans path, for form-bean selections or a module.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.config.StrutsConfigDoc;

public class NewFormBean extends StrutsArtifactAction
    {
        public NewFormBean(String id, String name)
            {
                super(id, name, "text/xml/struts-config", "form-bean", 
                        StrutsConfigDoc.getFormBeansParentPath(), "form-bean");    
            } // constructor
    
    } // class NewFormBean
