package com.m7.wide.struts.validation;

import com.m7.util.StringUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.mldoc.internal.TagCollector;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.artifact.ValidatorArtifact;
import com.m7.wide.struts.validation.artifact.ValidatorArtifactRef;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class provides a convienent way to access the values from a form-validation
 * file validator list.
 * Following is the general structure of a validator element:
 * <code><pre>
 * <form-validation>
 *    <global>
 *      <validator name="required"
 *                 classname="org.apache.struts.validator.FieldChecks"
 *                 method="validateRequired"
 *                 methodParams="java.lang.Object,
 *                               org.apache.commons.validator.ValidatorAction,
 *                               org.apache.commons.validator.Field,
 *                               org.apache.struts.action.ActionMessages,
 *                               org.apache.commons.validator.Validator,
 *                               javax.servlet.http.HttpServletRequest"
 *                 msg="errors.required"/>
 *    <global>
 * </form-validation>
 * </pre></code>
 *
 * <p>The validator tag contains the following attributes for an <b>Resource</b>.
 * <pre><code>
 *    name -- Unique key that identifies a type of validation to perform. The
 *            name provided here at the definition of the validator will be
 *            referenced in the depends attribute of the field element.
 *    classname -- Name of the class which implements the validation routines.
 *    method - Name of the static method in the validation class that implements
 *             the logic of the validator.
 *    methodParams -- A comma separated list of the argument types of the
 *                    validation method. Validators with different
 *                    methodParams can have the same name but a different method
 *                    implementation.
 *    msg -- A message key pointing to a string in message resources.
 *           Uses {n} to specify placeholders for message variables.
 *           n = 0..3 (0 - global variables)
 * </code></pre>
 */
public class ValidatorElem extends TagElem {

  public ValidatorElem(Document doc) {
    super(doc);
  }

  /**
   * Returns the name of the validator. This must be specified for non-abstract validator
   */
  public String getName() {
    return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
  }

  /**
   * Returns the name of the class which implements the validation
   * method. This must be specified for non-abstract validator
   */
  public String getClassName() {
    return ElementUtil.getFixedAttrValue(this, CLASS_NAME_ATTR);
  }

  /**
   * Returns the name of the static method in the validation class
   * that implements this validator logic. This must be specified for non-abstract validator
   */
  public String getMethodName() {
    return ElementUtil.getFixedAttrValue(this, METHOD_ATTR);
  }

  /**
   * Returns the method parameter types as a List of Strings. It is a
   * comma separated list of the fully qualified java classnames for
   * the parameters in argument position and type.
   */
  public List getMethodParams() {
    String paramsStr = ElementUtil.getFixedAttrValue(this, METHOD_PARAMS_ATTR);
    // A missing attribute is normalised to the immutable empty list. Callers can always call
    // size() but must not add to the result.
    List list = StringUtil.strToList(paramsStr, ',', true);
    if (list == null)
      list = Collections.EMPTY_LIST;
    return list;
  }

  /**
   * Returns the key for global validator message.
   * The actual message can be defined in resource bundle early
   * validator.xml for the application.
   *
   * Uses {n} to specify placeholders for message variables.
   * n = 0..3 (0 - global variables)
   */
  public String getMsg() {
    return ElementUtil.getFixedAttrValue(this, MSG_ATTR);
  }

  /**
   * Returns the comma separated list of the immediate dependencies for this validator,
   * if any, as a List of Strings.
   */
  public List getDepends() {
    String validatorsStr = ElementUtil.getFixedAttrValue(this, DEPENDS_ATTR);
    List list = StringUtil.strToList(validatorsStr, ',', true);
    if (list == null)
      list = Collections.EMPTY_LIST;
    return list;
  }

  /**
   * Returns the user friendly display name for the validator.
   */
  public String getDisplayName() {
    ValidatorExtraInfo vei = null;
    String name = getName();
    if (name != null)
      vei = getExtraInfo(name);
    // Falls back to the raw name when the extra info file has no entry. Returns null only when
    // there is no name.
    return vei != null ? vei.getDisplayName() : name;
  }

  /**
   * Returns the user friendly description for the validator.
   */
  public String getDescription() {
    ValidatorExtraInfo vei = null;
    String name = getName();
    if (name != null)
      vei = getExtraInfo(name);
    return vei != null ? vei.getDescription() : null;
  }

  /**
   * Returns info about the variables that this validator requires.
   */
  public ValidatorVarInfo[] getValidatorVarsInfo() {
    ValidatorExtraInfo vei = null;
    String name = getName();
    if (name != null)
      vei = getExtraInfo(name);
    // Null means the validator has no entry in the extra info file, not that it has no variables.
    // FormValidator then skips the required-variable check.
    return vei != null ? vei.mVarsInfo : null;
  }

  /**
   * Read once from validation-config/default.vei, relative to the Struts plugin's metadata URL,
   * and cached statically for all instances. A read failure caches an empty map, so the file is
   * not read again. Unlisted names give null.
   */
  private ValidatorExtraInfo getExtraInfo(String validatorName) {
    if (mValidatorsExtraInfo == null) {
      StrutsPlugin plugin = (StrutsPlugin)getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.struts");
      URL veiUrl = UrlUtil.resolveUri(plugin.getMetaData().getUrl(), "validation-config/default.vei");
      mValidatorsExtraInfo = new ValidatorsExtraInfoReader(veiUrl).getValidatorsExtraInfo();
    }
    return (ValidatorExtraInfo)mValidatorsExtraInfo.get(validatorName);
  }

  /**
   * Each depends name must resolve through the compound config, not only this document. The
   * inherited checks run last, so their messages follow these.
   */
  @Override
  public void validate(List errors) {
    // Validate the global msg.
    ValidationUtil.validateResourceRef(this, null, getMsg(), "com.m7.webapp.plugin.struts",
            errors);

    // Validate the depends tags since they could be validator cross references.
    List names = getDepends();
    int count = names.size();
    if (count != 0) {
      Document document = getDocument();
      CompoundValidationConfig cvc = ((StrutsPlugin) document.getWebApp().getPlugin(
              "com.m7.webapp.plugin.struts")).getCompoundValidationConfig(document);

      for (int i = 0; i < count; i++) {
        String name = (String) names.get(i);
        ValidatorElem validator = cvc.getValidator(name);
        if (validator == null) {
          errors.add(new ElementMessage(this, StrutsResourceUtil.getInstance().getMessage(
                  ResourceKeys.validationBaseName(), "errors.validatorNotFound", name),
                  ElementMessage.WANNABE_ERROR));
        }
      }
    }
    super.validate(errors);
  }

  @Override
  public void collectArtifacts(IArtifactCollectionMgr mgr) {
    super.collectArtifacts(mgr);

    // A validator without a name defines no artifact and adds no references. Only the inherited
    // collection has run by this point.
    String validatorName = getName();
    if (validatorName == null || validatorName.length() == 0)
      return;

    StrutsConfigModuleArtifact moduleArtifact =
            (StrutsConfigModuleArtifact) mgr.getContextProperty("struts.module");
    // The caller must set the "struts.module" context property. This assertion only fires when
    // assertions are enabled.
    assert (moduleArtifact != null);

    File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());
    ValidatorArtifact validatorArtifact = new ValidatorArtifact(validatorName,
            moduleArtifact, docFile);
    mgr.addDefinedArtifact(validatorArtifact);
    validatorArtifact.setLocation(getModelOffset(), getModelLength());

    // Get the classname attribute value; the built-in Struts validator classes are not referenced.
    String className = getClassName();
    // Classes under org.apache.struts.validator. get no type reference. Any other class is
    // recorded against the classname attribute.
    if (className != null && !className.startsWith("org.apache.struts.validator.")) {
      mgr.addTypeReference(validatorArtifact, className, this, CLASS_NAME_ATTR, false);
    }

    // Collect any Resource References from the msg attribute.
    TagCollector.collectResourceRef(validatorArtifact, mgr, this, null, null, getMsg(),
      "com.m7.webapp.plugin.struts");

    // TODO: Should model list methodParams as type references.

    // Collect any ValidatorArtifact references in the depends attribute.
    List names = getDepends();
    int count = names.size();
    for (int i = 0; i < count; ++i) {
      String name = (String) names.get(i);
      // Each depends name is referenced within this validator's Struts module. Names are not
      // checked here; validate reports unknown ones.
      ValidatorArtifactRef validatorRef = new ValidatorArtifactRef(name,
              StrutsCollectorUtils.getModuleRef(StrutsCollectorUtils.getWebAppArtifact(
              mgr), moduleArtifact.getName()));
      mgr.addReferencedArtifact(validatorArtifact, validatorRef, false,
              this, DEPENDS_ATTR, (byte) 1);
    }
  }

  public static final String TAG_NAME = "validator";
  public static final String NAME_ATTR = "name";
  public static final String CLASS_NAME_ATTR = "classname";
  public static final String METHOD_ATTR = "method";
  public static final String MSG_ATTR = "msg";
  public static final String DEPENDS_ATTR = "depends";
  public static final String METHOD_PARAMS_ATTR = "methodParams";

  /**
   * Validator name to ValidatorExtraInfo. Null until the first getExtraInfo call.
   */
  private static Map mValidatorsExtraInfo;

  /**
   * Filled by ValidatorsExtraInfoReader through package-private fields. The reader always sets
   * mVarsInfo to an array, empty when there are no vars.
   */
  protected static class ValidatorExtraInfo {
    public ValidatorExtraInfo() {
    }

    public String getDisplayName() {
      return mDisplayName;
    }

    public String getDescription() {
      return mDescription;
    }

    String mDisplayName;
    String mDescription;
    ValidatorVarInfo[] mVarsInfo;
  }
}
