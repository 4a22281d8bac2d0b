/*
 * Attribute editor for an arg element's resource key. On top of the usual resource-key
 * suggestions, it offers one pattern for each variable of the validator the arg refers to.
 * getEnumeration finds that validator in the Struts plugin's compound validation config for the
 * document and maps each variable name through ArgElem.computeVarPattern. getCodeAssistEnum merges
 * those patterns into the inherited suggestion list.
 */
package com.m7.wide.struts.validation.field;

import com.m7.wide.jstudio.tags.attredit.ResourceKeyAttrEditor;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.validation.ArgElem;
import com.m7.wide.struts.validation.ValidatorElem;
import com.m7.wide.struts.validation.ValidatorVarInfo;

import java.util.ArrayList;
import java.util.Collection;

public class ArgKeyAttrEditor extends ResourceKeyAttrEditor {
    public ArgKeyAttrEditor(DocumentElement elem, TagAttribute ta) {
        super(elem, ta);

        // Hides the bundle panel, since the key is edited on its own without a bundle choice here.
        setShowBundlePanel(false);
    }

    public Collection getEnumeration() {
        ArgElem argElem = (ArgElem) getElement();
        String validatorName = argElem.getValidatorName();
        // Null, not an empty collection, marks "no patterns": this happens with no validator name,
        // an unknown validator, or a validator with no variables.
        if (validatorName == null) {
            return null;
        }
        Document document = argElem.getDocument();
        // Assumes the Struts plugin is registered with the document's web app; its compound config
        // is dereferenced directly.
        StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
        ValidatorElem validator = plugin.getCompoundValidationConfig(document).getValidator(validatorName);
        if (validator == null) {
            return null;
        }
        ValidatorVarInfo[] varsInfo = validator.getValidatorVarsInfo();
        if (varsInfo == null || varsInfo.length == 0)
            return null;
        // Keeps the variable order, one pattern per variable, so two variables give two entries.
        Collection<String> varsAsPatterns = new ArrayList<String>(varsInfo.length);
        for (int i = 0; i < varsInfo.length; i++) {
            String pattern = ArgElem.computeVarPattern(varsInfo[i].getVarName());
            varsAsPatterns.add(pattern);
        }
        return varsAsPatterns;
    }

    @Override
    public Collection getCodeAssistEnum() {
        Collection toRet = super.getCodeAssistEnum();
        // A null result leaves the inherited suggestions unchanged.
        Collection varsAsPatterns = getEnumeration();
        if (varsAsPatterns == null) {
            return toRet;
        }
        // A non-empty inherited collection gets the patterns appended to it in place; when it is
        // empty, the pattern list is returned in its place.
        if (!toRet.isEmpty()) {
            toRet.addAll(varsAsPatterns);
        } else {
            toRet = varsAsPatterns;
        }
        return toRet;
    }
}
