/*
 * Menu action that inserts a form tag into validation-config; its validationForm artifact type
 * makes getDocUrl request the forms file with true.
 */
package com.m7.wide.struts.project.artifacts.action;

import com.m7.wide.struts.validation.ValidationConfigDoc;

public class NewValidationForm extends StrutsArtifactAction
    {
        public NewValidationForm(String id, String name)
            {
                super(id, name, "text/xml/validation-config", "form", 
                        ValidationConfigDoc.getFormsParentPath(), "validationForm");
            } // constructor
    } // class NewValidationForm
