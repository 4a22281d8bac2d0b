/*
 * Model of a validation "field" tag. It reads and writes the property and depends attributes,
 * lists its msg, var and arg children, and creates new var and arg tags. getValidatorMsgArgs
 * merges validator-specific and shared args by position. collectArtifacts is called by the
 * enclosing form with the form's artifact, and records references to each validator named in
 * depends and to the resource keys of resource-flagged children.
 */
package com.m7.wide.struts.validation;

import com.m7.util.StringUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagLibrary;
import com.m7.wide.mldoc.internal.TagCollector;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.validation.artifact.ValidatorArtifactRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldElem extends TagElem
{
    public final static String TAG_NAME = "field"; //NOI18N
    public final static String PROPERTY_ATTR = "property"; //NOI18N
    private static final String DEPENDS_ATTR = "depends"; //NOI18N
    private static final String INDEXED_LIST_PROPERTY_ATTR = "indexedListProperty"; //NOI18N

    public FieldElem(Document doc)
    {
        super(doc);
    }

    public String getProperty()
    {
        return ElementUtil.getFixedAttrValue(this, PROPERTY_ATTR);
    }

    public void setProperty(String property) {
        setAttributeValue(PROPERTY_ATTR,
                          property != null ? new AttributeValue(property) : null);
    }

    public List<String> getValidatorNames()
    {
        String validatorsStr = ElementUtil.getFixedAttrValue(this, DEPENDS_ATTR);
        // The split can yield null, e.g. when depends is absent; it is replaced by an empty list
        // so callers can iterate without a null check.
        List<String> list = StringUtil.strToList(validatorsStr, ',', true); //NOI18N
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }

    public void setValidatorNames(List names)
    {
        // Names are joined with commas; when the join yields null, the depends attribute is set to
        // a null value instead of an empty string.
        String namesStr = StringUtil.listToStr(names, ','); //NOI18N
        setAttributeValue(DEPENDS_ATTR,
                          namesStr != null ? new AttributeValue(namesStr) : null);
    }

    public String getIndexedListProperty()
    {
        return ElementUtil.getFixedAttrValue(this, INDEXED_LIST_PROPERTY_ATTR);
    }

    public List<MsgElem> getMsgs()
    {
        return ElementIteratorUtil
            .getTags("msg", this, MsgElem.class); //NOI18N
    }

    public List<VarElem> getVars()
    {
        return ElementIteratorUtil
            .getTags("var", this, VarElem.class); //NOI18N
    }

    /**
     * Children are picked by type rather than tag name because arg tags may be named "arg" or
     * "arg0" to "arg3". Only direct children are scanned, in document order.
     */
    public List<ArgElem> getArgs()
    {
        List<ArgElem> list = new ArrayList<ArgElem>();
        int count = getChildrenCount();
        for (int i = 0; i < count; i++) {
            DocumentElement elem = getChild(i);
            if (elem instanceof ArgElem) {
                list.add((ArgElem) elem);
            }
        }
        return list;
    }

    /**
     * Gathers direct children of any ValidationRsrcElem subtype, ArgElem among them, so
     * collectArtifacts can visit every key-bearing child in one pass.
     */
    private List<ValidationRsrcElem> getValidationRsrcTags()
    {
        List<ValidationRsrcElem> list = new ArrayList<ValidationRsrcElem>();
        int count = getChildrenCount();
        for (int i = 0; i < count; i++) {
            DocumentElement elem = getChild(i);
            if (elem instanceof ValidationRsrcElem) {
                list.add((ValidationRsrcElem) elem);
            }
        }
        return list;
    }

    /**
     * Returns the message for validator whose name
     * is equal to <code>validatorName</code>, or <code>null</code>
     * if no such message for such validator was found.
     */
    public MsgElem getValidatorMsg(String validatorName)
    {
        // The validator name must be non-null because equals is called on it. The first msg whose
        // validator matches is returned.
        List<MsgElem> msgs = getMsgs();

        for (MsgElem msg : msgs) {
            if (validatorName.equals(msg.getValidatorName())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Returns the map whose keys are arg positions (Integer) and whose values
     * are corresponding <code>ArgElem</code>s.
     */
    public Map<Integer, ArgElem> getValidatorMsgArgs(String validatorName,
                                                     boolean includeCommonArgs)
    {
        Map<Integer, ArgElem> map = new HashMap<Integer, ArgElem>();

        List<ArgElem> args = getArgs();
        for (int i = 0, count = args.size(); i < count; i++) {
            ArgElem arg = args.get(i);
            Integer position = new Integer(arg.getPosition());
            String argValidatorName = arg.getValidatorName();

            // An arg naming a validator is kept only when the names match, and it overwrites any
            // arg already stored at that position. An arg naming no validator is shared: it is
            // kept only if includeCommonArgs is set and the position is still empty. So a specific
            // arg always beats a shared one, whatever their order. For example, a shared arg0
            // followed by an arg0 for "required" gives the specific arg for "required" and the
            // shared arg for "minlength". Among shared args at one position the first wins; among
            // specific args the last wins.
            if (argValidatorName != null ? argValidatorName.equals(validatorName)
                                         : includeCommonArgs && map.get(position) == null)
            {
                map.put(position, arg);
            }
        }
        return map;
    }

    /**
     * Returns <code>VarElem</code> for given variable name.
     * @return var tag or <code>null</code> if var doesnt exist
     */
    public VarElem getVar(String varName)
    {
        // The variable name must be non-null. The first var with a matching name is returned.
        List<VarElem> vars = getVars();

        for (VarElem varElem : vars) {
            if (varName.equals(varElem.getVarName())) {
                return varElem;
            }
        }
        return null;
    }

    /**
     * Creates new <code>VarElem</code> for given variable name.
     * @return newly created var tag or existing one if it exists
     */
    public VarElem addVar(String varName)
    {
        // An existing var of that name is reused, so repeated calls for one name create only one
        // var tag.
        VarElem varElem = getVar(varName);

        if (varElem == null) {
            Document document = getDocument();
            varElem = (VarElem) document.createTagElement(
                DocumentElement.TAG, null, "var"); //NOI18N
            // The new var starts with an empty value and is then inserted as a child of this
            // field.
            varElem.setVarName(varName);
            varElem.setVarValue(""); //NOI18N
            XmlDocumentUtil.insertTag(varElem, this, null);
        }
        return varElem;
    }

    /**
     * Creates new ArgElem tag.
     * Tag name and parameters depends on available taglib definitions corresponding
     * to parameters in project library properties.
     * @param argPos arg position
     */
    public ArgElem createArgTag(int argPos)
    {
        String tagName;
        TagLibrary tagLib = ElementUtil.getTagLib(this);

        // If the tag library defines the generic "arg" tag, it is used for every position.
        // Otherwise the position selects arg0 to arg3, and any other position returns null, e.g.
        // position 4 without an "arg" definition.
        if (tagLib.getTagDefinition(ArgElem.ARG_TAG_NAME) != null) {
            tagName = ArgElem.ARG_TAG_NAME;
        } else {
            if (argPos == 0) {
                tagName = ArgElem.ARG0_TAG_NAME;
            } else if (argPos == 1) {
                tagName = ArgElem.ARG1_TAG_NAME;
            } else if (argPos == 2) {
                tagName = ArgElem.ARG2_TAG_NAME;
            } else if (argPos == 3) {
                tagName = ArgElem.ARG3_TAG_NAME;
            } else {
                // unsupported argPos
                return null;
            }
        }

        Document document = getDocument();
        // Unlike addVar, this method does not insert the new tag into the field; the caller has to
        // place it.
        ArgElem argElem = (ArgElem) document.createTagElement(DocumentElement.TAG, null, tagName);

        // Reference comparison works here because tagName was assigned the constant itself.
        // setPosition is called only for "arg", since it asserts that tag name.
        if (tagName == ArgElem.ARG_TAG_NAME) {
            argElem.setPosition(argPos);
        }
        return argElem;
    }

    protected void collectArtifacts(IArtifactCollectionMgr mgr,
                                    IArtifact formArtifact)
    {
        // The caller must have set the "struts.module" context property on the manager; validator
        // references are scoped to that module.
        StrutsConfigModuleArtifact moduleArtifact =
            (StrutsConfigModuleArtifact) mgr.getContextProperty("struts.module"); //NOI18N

        assert moduleArtifact != null;

        List<String> names = getValidatorNames();

        for (int i = 0, count = names.size(); i < count; i++) {
            String name = names.get(i);

            // Reference each validator named in "depends"

            ValidatorArtifactRef validatorRef =
                new ValidatorArtifactRef(name,
                        StrutsCollectorUtils.getModuleRef(
                            StrutsCollectorUtils.getWebAppArtifact(mgr),
                            moduleArtifact.getName()));

            // Each name in depends becomes a reference from the form artifact, attributed to this
            // field's depends attribute.
            mgr.addReferencedArtifact(formArtifact,
                                      validatorRef,
                                      false,
                                      this,
                                      DEPENDS_ATTR,
                                      (byte) 1);
        }

        // Populate references of "key" attributes: <msg key=""> and <var key=""> and <arg key="">

        List<ValidationRsrcElem> rsrcTags = getValidationRsrcTags();

        for (int i = 0, count = rsrcTags.size(); i < count; i++) {
            ValidationRsrcElem rsrcTag = rsrcTags.get(i);

            // Only keys flagged as resources are recorded; an arg whose key was turned into a var
            // pattern by setVarName has the flag cleared and is skipped.
            if (rsrcTag.isResource()) {
                TagCollector.collectResourceRef(formArtifact, mgr, rsrcTag, "key", //NOI18N
                                                rsrcTag.getBundleBaseName(), rsrcTag.getResourceKey(),
                                                rsrcTag.getLocalizerPluginType());
            }
        }
    }
}
