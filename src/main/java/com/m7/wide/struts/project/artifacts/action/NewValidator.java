/*
 * Menu action that inserts a validator tag into validation-config under the validators path;
 * getDocUrl passes false for the file choice.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.validation.ValidationConfigDoc;

public class NewValidator extends StrutsArtifactAction
    {
        public NewValidator(String id, String name)
            {
                super(id, name, "text/xml/validation-config", "validator", 
                        ValidationConfigDoc.getValidatorsParentPath(), "validator");
            } // constructor
    } // class NewValidator
