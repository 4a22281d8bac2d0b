package com.m7.wide.struts.validation;

import com.m7.wide.struts.PluginCompoundConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compound document view for all validation configuration documents.
 */
public class CompoundValidationConfig extends PluginCompoundConfig
{
    /**
     * Both maps are built lazily on first access and kept. Nothing in this class resets them.
     */
    private Map<String, ValidatorElem> mValidatorsMap;
    private Map<String, FormElem> mFormsMap;

    public CompoundValidationConfig(List documents)
    {
        super(documents);
    }

    /**
     * Returns the map whose keys are names of validators and whose values
     * are validators.
     */
    public Map getValidatorsMap()
    {
        if (mValidatorsMap == null) {
            mValidatorsMap = new HashMap<String, ValidatorElem>();

            List documents = getDocuments();
            // Documents are scanned in list order. A later validator with the same name replaces
            // an earlier one, and unnamed validators are skipped.
            for (int i = 0, count = documents.size(); i < count; i++) {
                ValidationConfigDoc vcd = (ValidationConfigDoc) documents.get(i);

                List<ValidatorElem> validators = vcd.getValidatorTags();
                for (int j = 0, countValidators = validators.size(); j < countValidators; j++) {
                    ValidatorElem validator = validators.get(j);
                    String name = validator.getName();
                    if (name != null) {
                        mValidatorsMap.put(name, validator);
                    }
                }
            }
        }
        return mValidatorsMap;
    }

    /**
     * Returns the map whose keys are names of forms and whose values
     * are forms.
     */
    public Map getFormsMap()
    {
        if (mFormsMap == null) {
            mFormsMap = new HashMap<String, FormElem>();

            List documents = getDocuments();
            // Same merge rule as for validators: a later form with a duplicate name wins, and
            // unnamed forms are skipped.
            for (int i = 0, count = documents.size(); i < count; i++) {
                ValidationConfigDoc vcd = (ValidationConfigDoc) documents.get(i);

                List<FormElem> forms = vcd.getForms();
                for (int j = 0, countForms = forms.size(); j < countForms; j++) {
                    FormElem form = forms.get(j);
                    String name = form.getName();
                    if (name != null) {
                        mFormsMap.put(name, form);
                    }
                }
            }
        }
        return mFormsMap;
    }

    /**
     * Returns the validator whose name is equal to <code>name</code>.
     */
    public ValidatorElem getValidator(String name)
    {
        // A null name finds nothing, because null keys are never stored.
        return (ValidatorElem) getValidatorsMap().get(name);
    }

    /**
     * Returns the form whose name is equal to <code>name</code>,
     * or <code>null</code> if such form is not found.
     */
    public FormElem getForm(String name)
    {
        if (name == null) {
            return null;
        }

        return (FormElem) getFormsMap().get(name);
    }

    /**
     * Returns the class of {@link ValidationConfigDoc}
     * in order to identify which documents should be
     * within this compound config.
     */
    protected Class getDocClass()
    {
        return ValidationConfigDoc.class;
    }
}
