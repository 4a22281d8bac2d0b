package com.m7.wide.struts.validation;

import com.m7.wide.jstudio.util.RsrcMsg;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* package */ class FormValidator {

  /**
   * Checks one form element of a form-validation file: first its form bean, then each field's
   * validators. The compound config is looked up once here through the Struts plugin. A form with
   * no bean leaves mFormBeanDataType null, and later checks read that as "skip type checks".
   */
  public FormValidator(FormElem form) {
    mForm = form;

    // Get the wrapper to the external validation configuration files.
    Document document = form.getDocument();
    mCompoundValidationConfig = ((StrutsPlugin) document.getWebApp().getPlugin(
            "com.m7.webapp.plugin.struts")).getCompoundValidationConfig(document);

    // Store FormBean and its type.
    mFormBean = mForm.getFormBean();
    if (mFormBean != null)
      mFormBeanDataType = mFormBean.getDataType();
  }

  /**
   * Bean check first, then fields in document order. Messages are only appended to errors, never
   * removed.
   */
  public void validate(List errors) {
    // Validate that the FormBean exists.
    validateFormBean(errors);

    List<FieldElem> fields = mForm.getFields();
    for (FieldElem field : fields) {
      validateField(field, errors);
    }
  }

  private void validateFormBean(List errors) {
    if (mFormBean != null) {
      // A missing or unknown bean type gives no warning, since the validator-form check needs a
      // resolved class.
      if (mFormBeanDataType != null && !mFormBeanDataType.isUnknown()) {
        if (!mFormBean.isValidatorForm(false)) {
          errors.add(new ElementMessage(mForm, StrutsResourceUtil.getInstance().getMessage(
                  ResourceKeys.validationBaseName(), "errors.invalidFormBeanClass",
                  mFormBean.getFormBeanName()), ElementMessage.WARNING));
        }
      }
    } else {
      String formName = mForm.getName();
      // A missing bean is reported only for a non-empty name. Names starting with "/" never get
      // this warning.
      if (formName != null && formName.length() != 0 && !formName.startsWith("/")) {
        errors.add(new ElementMessage(mForm, StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.validationBaseName(), "errors.formBeanNotFound", formName),
                ElementMessage.WARNING));
      }
    }
  }

  private void validateField(FieldElem field, List errors) {
    List validatorNames = field.getValidatorNames();
    int count = validatorNames.size();
    // Each depends name is looked up in the compound config. An unknown name gives a WANNABE_ERROR
    // and skips the other checks for that name. The property check runs once, for the first
    // validator that is found.
    boolean propertyChecked = false;
    if (count != 0) {
      for (int i = 0; i < count; i++) {
        String validatorName = (String) validatorNames.get(i);
        ValidatorElem validator = mCompoundValidationConfig.getValidator(validatorName);
        if (validator == null) {
          errors.add(new ElementMessage(field, StrutsResourceUtil.getInstance().getMessage(
                  ResourceKeys.validationBaseName(), "errors.validatorNotFound",
                  validatorName), ElementMessage.WANNABE_ERROR));
        } else {
          // Validate the property name is valid.
          if (!propertyChecked)
            validateProperty(field, errors);
          propertyChecked = true;

          // Validate the required variables in the validator.
          validateRequiredVars(field, validator, errors);

          // Validate the msgVars reference valid indexes.
          validateMessageArgs(field, validator, errors);
        }
      }
    }
  }

  private void validateProperty(FieldElem field, List errors) {
    // Validate the property against the FormBean.
    if (mFormBeanDataType != null && !mFormBeanDataType.isUnknown()) {
      // Fields with an indexed list property get no property check. For the rest, the bean type is
      // wrapped in an unnamed variable so the property path resolves against it.
      if (field.getIndexedListProperty() == null) {
        Variable formBeanVar = new Variable("", mFormBeanDataType, Variable.PAGE);
        formBeanVar.setValidation(false);
        ValueReference valRef = new ValueReference(formBeanVar, field.getProperty());
        ValidationUtil.validateValueRef(field, valRef, errors);
      }
    }
  }

  private void validateRequiredVars(FieldElem field, ValidatorElem validator, List errors) {
    // Check all variables that the validator requires are defined.
    ValidatorVarInfo[] varsInfo = validator.getValidatorVarsInfo();
    if (varsInfo == null)
      return;
    String validatorName = validator.getName();
    for (int i = 0; i < varsInfo.length; i++) {
      ValidatorVarInfo vvi = varsInfo[i];
      if (vvi.isRequired()) {
        String varName = vvi.getVarName();
        VarElem varElem = field.getVar(varName);
        String varValue = null;
        if (varElem != null) {
          varValue = varElem.getVarValue();
          // An empty var-value counts as missing, the same as having no var element.
          if (varValue != null && varValue.length() == 0)
            varValue = null;
        }
        if (varValue == null) {
          errors.add(new ElementMessage(field, StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.validationBaseName(), "errors.validatorVarMissing",
            validatorName, varName), ElementMessage.WANNABE_ERROR));
        }
      }
    }
  }

  private void validateMessageArgs(FieldElem field, ValidatorElem validator, List errors) {
    String validatorName = validator.getName();
    String errorMessage = null;

    // Get the msg for the validator. This may be specified within the field
    // (local msg) or within the validator(global message).
    MsgElem msg = field.getValidatorMsg(validatorName);
    // A local msg with resource="false" leaves errorMessage null, so no arg check runs. Without a
    // local msg, the validator's global msg key is resolved against the Struts plugin resources.
    if (msg != null) {
      if (msg.isResource()) {
        errorMessage = DocumentUtil.getResourceValue(field.getDocument(), msg.getBundleBaseName(),
                msg.getKey(), msg.getLocalizerPluginType());
      }
    } else {
      errorMessage = DocumentUtil.getResourceValue(field.getDocument(), null, validator.getMsg(),
              "com.m7.webapp.plugin.struts");
    }
    // Nothing can be checked when the text doesn't resolve.
    if (errorMessage == null)
      return;

    Map validatorMsgArgs = field.getValidatorMsgArgs(validatorName, true);

    // Determine if the msg specifies any args. If so, make sure
    // there are entries that match all the args in the msg.
    RsrcMsg rsrcMsg = new RsrcMsg(errorMessage);
    // Every position used in the text must map to an arg with a key. The map keys are Integer
    // positions, so a message using {0} and {2} needs entries under 0 and 2.
    Set msgArgPositions = rsrcMsg.getUsedArgPositions();
    Iterator iter = msgArgPositions.iterator();
    while (iter.hasNext()) {
      Integer pos = (Integer) iter.next();
      ArgElem arg = (ArgElem) validatorMsgArgs.get(pos);
      if (arg == null || arg.getKey() == null) {
        errors.add(new ElementMessage(field, StrutsResourceUtil.getInstance().getMessage(
              ResourceKeys.validationBaseName(), "errors.argNotFound", pos.toString(),
              validatorName), ElementMessage.WANNABE_ERROR));
      }
    }
  }

  private FormElem mForm;
  private CompoundValidationConfig mCompoundValidationConfig;
  private FormBeanElem mFormBean;
  private DataType mFormBeanDataType;
}
