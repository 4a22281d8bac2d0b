package com.m7.wide.struts.config;

import com.m7.util.UrlUtil;
import com.m7.wide.Marker;
import com.m7.wide.jwebapp.JavaValidationUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.project.artifact.TypeArtifactRef;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.project.artifacts.FormBeanArtifact;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.webapp.DataType;

import java.io.File;
import java.util.List;

/**
 * This represents an &lt;form-bean&gt; element in a struts-config document.
 */
public class FormBeanElem extends StrutsConfigTagElem
{
    /**
     * Known Struts and BeanUtils class names. Exact matches on these skip the web app subclass
     * lookup.
     */
    public static final String ACTION_FORM_CLASS =
        "org.apache.struts.action.ActionForm";
    public static final String VALIDATOR_FORM_CLASS =
        "org.apache.struts.validator.ValidatorForm";
    public static final String VALIDATOR_ACTION_FORM_CLASS =
        "org.apache.struts.validator.ValidatorActionForm";
    public static final String DYNA_ACTION_FORM_CLASS =
        "org.apache.struts.action.DynaActionForm";
    public static final String DYNA_VALIDATOR_FORM_CLASS =
        "org.apache.struts.validator.DynaValidatorForm";
    public static final String DYNA_VALIDATOR_ACTION_FORM_CLASS =
        "org.apache.struts.validator.DynaValidatorActionForm";
    public static final String LAZY_VALIDATOR_FORM_CLASS =
        "org.apache.struts.validator.LazyValidatorForm";
    public static final String LAZY_DYNA_BEAN_CLASS =
        "org.apache.commons.beanutils.LazyDynaBean";

    public FormBeanElem (Document theDoc)
    {
        super (theDoc);
    }

    /**
     * Determine whether this form bean is dynamic by checking whether the class
     * is a DynaActionForm substitute or a subclass of them.
     * @return Whether this form bean is a dynamic bean.
     */
    public boolean isDynaForm ()
    {
        String className = getFormBeanClassName ();
        // No type attribute means not dynamic.
        if (null == className)
        {
            return false;
        }

        if (className.equals (DYNA_ACTION_FORM_CLASS)
            || className.equals (DYNA_VALIDATOR_FORM_CLASS)
            || className.equals (DYNA_VALIDATOR_ACTION_FORM_CLASS)
            || className.equals (LAZY_VALIDATOR_FORM_CLASS)
            || className.equals (LAZY_DYNA_BEAN_CLASS))
        {
            return true;
        }

        // Assumes the document's web app is a JavaWebApp; any other kind fails the cast. Other
        // classes count as dynamic if they are subclasses of DynaActionForm or of either lazy
        // class.
        JavaWebApp webApp = (JavaWebApp) getDocument ().getWebApp ();

        return webApp.isSubClass (className, DYNA_ACTION_FORM_CLASS)
            || webApp.isSubClass (className, LAZY_VALIDATOR_FORM_CLASS)
            || webApp.isSubClass (className, LAZY_DYNA_BEAN_CLASS);
    }

    /**
     * Determine whether this form bean is a lazy form bean by checking whether
     * the class is or inherits from LazyValidatorForm or LazyDynaBean.
     * @return Whether this form bean is a lazy form bean.
     */
    public boolean isLazyForm ()
    {
        String className = getFormBeanClassName ();
        if (null == className)
        {
            return false;
        }

        // The three non-lazy dyna classes answer false without a class lookup.
        if (className.equals (DYNA_ACTION_FORM_CLASS)
            || className.equals (DYNA_VALIDATOR_FORM_CLASS)
            || className.equals (DYNA_VALIDATOR_ACTION_FORM_CLASS))
        {
            return false;
        }
        else if (className.equals (LAZY_VALIDATOR_FORM_CLASS)
            || className.equals (LAZY_DYNA_BEAN_CLASS))
        {
            return true;
        }

        JavaWebApp webApp = (JavaWebApp) getDocument ().getWebApp ();

        // Only subclasses of the two lazy classes count. A subclass of DynaActionForm alone is not
        // lazy.
        return webApp.isSubClass (className, LAZY_VALIDATOR_FORM_CLASS)
            || webApp.isSubClass (className, LAZY_DYNA_BEAN_CLASS);
    }

    /**
     * Figure out whether this form bean is a validator form. Has the option to
     * either check explicitly for validator form or either non-dynamic or non-validator.
     * @param explicitOnly determine only between validator and non-validator.
     * @return Whether this form bean is a validator form (or possibly some
     * other type of validator in the case of non explicit).
     */
    public boolean isValidatorForm (boolean explicitOnly)
    {
        // True for subclasses of DynaValidatorForm or ValidatorForm.
        String className = getFormBeanClassName ();
        boolean isValidatorForm = false;

        if (null == className)
        {
            isValidatorForm = false;
        }
        else
        {
            JavaWebApp webApp = (JavaWebApp) getDocument ().getWebApp ();
            isValidatorForm =
                webApp.isSubClass (className, DYNA_VALIDATOR_FORM_CLASS)
                    || webApp.isSubClass (className, VALIDATOR_FORM_CLASS);
        }

        // With explicitOnly, or once a validator superclass is found, that result is final.
        if (explicitOnly || isValidatorForm)
        {
            return isValidatorForm;
        }

        // Otherwise anything not known to extend DynaActionForm or ActionForm is treated as a
        // possible validator form. A null type returns true. A class extending only ActionForm
        // returns false.
        className = getFormBeanClassName ();
        boolean notValidatorForm = false;

        if (null == className)
        {
            notValidatorForm = false;
        }
        else
        {
            JavaWebApp webApp = (JavaWebApp) getDocument ().getWebApp ();
            notValidatorForm =
                webApp.isSubClass (className, DYNA_ACTION_FORM_CLASS)
                    || webApp.isSubClass (className, ACTION_FORM_CLASS);
        }

        return !notValidatorForm;
    }

    /**
     * Get the name of the form-bean.
     * @return the name of the form-bean.
     */
    public String getFormBeanName ()
    {
        AttributeValue av = getAttributeValue (NAME_ATTR);
        return av != null ? av.getString () : null;
    }

    /**
     * Get the name of the class that implements the form bean.
     * @return the name of the class that implements the form bean.
     */
    public String getFormBeanClassName ()
    {
        AttributeValue av = getAttributeValue ("type");
        return av != null ? av.getString () : null;
    }

    /**
     * Set the value of the class name attribute.
     * @param name the name of the class to set to the attribute.
     */
    public void setFormBeanClassName (String name)
    {
        // A null name passes a null value rather than an AttributeValue.
        setAttributeValue ("type", name != null ? new AttributeValue (name)
                : null);
    }

    /**
     * This provides a list of the &lt;form-property&gt; elements in this
     * &lt;form-bean&gt;.
     * @return The list of the property definitions.
     */
    public List<FormBeanPropertyElem> getProperties()
    {
        return ElementIteratorUtil.getTags(
            "form-property",
            this,
            FormBeanPropertyElem.class);
    }


    /**
     * @see com.m7.wide.mldoc.TagElem#getDataType()
     */
    public DataType getDataType()
    {
        DataType beanType = null;
        String typeName = getFormBeanClassName();

        // DynaFormBeanType is built anew on each call and only when a type is present. A missing
        // type gives the unspecified type, never null.
        if (typeName != null)
        {
            if (isDynaForm())
            {
                beanType = new DynaFormBeanType(this, getDocument().getWebApp());
            }
            else
            {
                beanType = getDocument().getWebApp().getDataType(typeName, null);
            }
        }
        else
        {
            beanType = DataType.getUnspecifiedType();
        }

        return beanType;
    }

    /**
     * @see com.m7.wide.mldoc.TagElem#getClassMarker()
     */
    public Marker getClassMarker()
    {
        Marker marker = new Marker("java", getDocument().getWebApp());

        // The class attribute is null when the type attribute is missing.
        marker.setAttributeValue(
            "java.class",
            getFormBeanClassName());

        return marker;
    }

    /**
     * @see com.m7.wide.mldoc.TagElem#validate(List)
     */
    public void validate(List errors)
    {
        super.validate(errors);

        String className = getFormBeanClassName();

        // The type is checked only when present. Duplicate form-property names are always checked.
        if (className != null)
        {
            JavaValidationUtil.validateType(this, className, errors);
        }

        ValidationUtil.validateDuplicate(
            this,
            FormBeanPropertyElem.class,
            "name",
            errors);
    }

    /**
     * @see com.m7.wide.mldoc.TagElem#collectArtifacts(IArtifactCollectionMgr)
     */
    public void collectArtifacts(IArtifactCollectionMgr mgr)
    {
        super.collectArtifacts(mgr);
        String name = getFormBeanName();
        String beanClass = getFormBeanClassName();

        // Unnamed form beans define no artifact.
        if (name != null)
        {
            StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact)
                mgr.getContextProperty("struts.module");

            assert moduleArtifact != null;

            File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());

            FormBeanArtifact formBeanArtifact =
                new FormBeanArtifact(
                    getFormBeanName(),
                    beanClass,
                    moduleArtifact,
                    docFile);

            boolean isDyna = isDynaForm();

            // Only dyna beans carry their form-property list, since their fields come from those
            // elements.
            if (isDyna)
            {
                formBeanArtifact.setProps(getProperties());
            }

            mgr.addDefinedArtifact(formBeanArtifact);

            formBeanArtifact.setLocation(getModelOffset(), getModelLength());

            // Dyna beans record no reference to their class; only a concrete non-dyna type is
            // referenced.
            if (beanClass != null && isDyna == false)
            {
                mgr.addReferencedArtifact(
                    formBeanArtifact,
                      new TypeArtifactRef(mgr.getProjectArtifact(), beanClass),
                      false,
                      this,
                      "type",
                      (byte) 0x10);
            }
        }
    }

    /**
     * This attribute defines the name of the form bean.
     */
    public static final String NAME_ATTR = "name";

    /**
     * The element name of the tag.
     */
    public static final String TAG_NAME = "form-bean";

    private static final String CONFIGURATION_BEAN =
        "org.apache.struts.config.FormBeanConfig";

    /**
     * @see com.m7.wide.struts.config.StrutsConfigTagElem#getDefaultConfigurationBean()
     */
    public String getDefaultConfigurationBean()
    {
        return CONFIGURATION_BEAN;
    }
}
