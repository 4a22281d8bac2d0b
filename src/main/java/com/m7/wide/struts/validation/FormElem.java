/*
 * Model of a validation "form" tag whose name matches a Struts form bean. It lists and looks up
 * its field children and resolves its form bean through the Struts plugin's compound config for
 * the document's module. It runs FormValidator before the inherited validation. During artifact
 * collection it defines a form artifact, references the form bean and the bean class, and then
 * lets each field add its references against that artifact.
 */
package com.m7.wide.struts.validation;

import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.project.artifacts.FormBeanArtifactRef;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.validation.artifact.FormArtifact;

import java.io.File;
import java.util.List;

public class FormElem extends TagElem
{
    public final static String TAG_NAME = "form"; //NOI18N
    public final static String NAME_ATTR = "name"; //NOI18N

    public FormElem(Document doc)
    {
        super(doc);
    }

    public String getName()
    {
        return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
    }

    public void setName(String name)
    {
        AttributeValue av = name != null ? new AttributeValue(name) : null;
        setAttributeValue(NAME_ATTR, av);
    }

    public List<FieldElem> getFields()
    {
        return ElementIteratorUtil
            .getTags(FieldElem.TAG_NAME, this, FieldElem.class);
    }

    /**
     * Returns field tag for a given property name.
     * If field is not found, returns null.
     */
    public FieldElem getField(String property)
    {
        // The property must be non-null; the first field with a matching property is returned.
        List<FieldElem> fields = getFields();
        for (FieldElem field : fields) {
            if (property.equals(field.getProperty())) {
                return field;
            }
        }
        return null;
    }

    public FormBeanElem getFormBean()
    {
        // The form name doubles as the form bean name. The lookup uses the compound Struts config
        // of the module that the plugin derives from this document's URL.
        String formBeanName = getName();
        if (formBeanName == null) {
            return null;
        }
        Document document = getDocument();

        StrutsPlugin plugin =
            (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts"); //NOI18N

        CompoundStrutsConfigDoc ccd =
            plugin.getCompoundStrutsConfig(plugin.getModuleName(document.getDocumentUrl()));

        return (FormBeanElem) ccd.getFormBeanMap().get(formBeanName);
    }

    public void validate(List errors)
    {
        // FormValidator adds its errors first, then the inherited validation appends to the same
        // list.
        new FormValidator(this).validate(errors);
        super.validate(errors);
    }

    public void collectArtifacts(IArtifactCollectionMgr mgr) {
        super.collectArtifacts(mgr);

        String formName = getName();

        // A form with no name, or an empty name, defines no artifact, and its fields are not
        // collected either.
        if (formName == null || formName.length() == 0) {
            return;
        }

        StrutsConfigModuleArtifact moduleArtifact =
            (StrutsConfigModuleArtifact) mgr.getContextProperty("struts.module"); //NOI18N

        assert moduleArtifact != null;

        File docFile = UrlUtil.getUrlFile(getDocument().getDocumentUrl());

        // Store the definition for the form

        FormArtifact formArtifact = new FormArtifact(formName, moduleArtifact, docFile);

        // The artifact's location spans this tag's whole model range, from its offset through its
        // length.
        mgr.addDefinedArtifact(formArtifact);
        formArtifact.setLocation(getModelOffset(),
                                 getModelLength());

        // Create a reference to the form bean

        FormBeanArtifactRef beanRef =
            new FormBeanArtifactRef(formName,
                    StrutsCollectorUtils.getModuleRef(
                        StrutsCollectorUtils.getWebAppArtifact(mgr),
                                                          moduleArtifact.getName()));

        mgr.addReferencedArtifact(formArtifact,
                                  beanRef,
                                  true,
                                  this,
                                  NAME_ATTR,
                                  (byte) 1);

        // Create a reference to the form bean class

        FormBeanElem formBean = getFormBean();
        // A class reference is added only for beans where isDynaForm is false and a class name is
        // present.
        if (formBean != null && !formBean.isDynaForm()) {
            String className = formBean.getFormBeanClassName();

            if (className != null) {
                mgr.addTypeReference(formArtifact, className, this, null, true);
            }
        }

        // Collect artifacts of field tags as well

        List<FieldElem> fields = getFields();

        // Fields are collected last so their validator and key references attach to the form
        // artifact defined above.
        for (FieldElem field : fields) {
            field.collectArtifacts(mgr, formArtifact);
        }
    }
}
