package com.m7.wide.struts.config;

import com.m7.util.StringUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.ParamElem;
import com.m7.wide.jwebapp.config.ServletElem;
import com.m7.wide.jwebapp.config.WebAppConfigDoc;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.struts.tiles.config.TilesConfigDoc;
import com.m7.wide.struts.validation.ValidationConfigDoc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  Validator implementation for Struts-specific tags. Validates Struts
 *  references in module documents and the Struts servlet configuration
 *  in the web.xml.
 */
public class StrutsValidator
        implements com.m7.wide.mldoc.DocumentValidator {
    /**  Default Struts module config path used by page flows; not validated. */
    private static final String PAGEFLOW_DEFAULT_STRUTS_MODULE_CONFIG_PATH =
            "/_pageflow/struts-config.xml";
    private StrutsPlugin mStrutsPlugin;
    private String mModuleName;
    private boolean mIsWebXml;
    /**
     *  Initializes this validator.
     */
    public StrutsValidator() { }
    /**
     *  Called at the beginning of validation. Checks if Struts are enabled
     *  and initializes mStrutsPlugin if they are; otherwise sets
     *  mStrutsPlugin to null.
     *  @param document the Document to be validated.
     */
    public void startValidation(Document document) {
        // A null document, a missing or disabled plugin, or a module unknown to the servlet config
        // all leave mStrutsPlugin null, and validateElem and validateDocument then do nothing.
        if (document == null) {
            mStrutsPlugin = null; // turns off validation
            return;
        }
        JavaWebApp webApp =
                (JavaWebApp) document.getWebApp();
        mStrutsPlugin = (StrutsPlugin) webApp.getPlugin("com.m7.webapp.plugin.struts");
        if ((mStrutsPlugin == null) || !mStrutsPlugin.isEnabled()) {
            mStrutsPlugin = null; // turns off validation
            return;
        }
        // check for basics of project
        mIsWebXml = document.getDocumentUrl().equals(webApp.getAppConfig().getDocumentUrl());
        // Only module documents need a module. For web.xml the plugin stays set with no module
        // check, so validateDocument can inspect the servlet definitions.
        if (!mIsWebXml) {
            if (document instanceof StrutsConfigDoc) {
                CompoundStrutsConfigDoc compoundConfig = ((StrutsConfigDoc) document).getCompound();
                if (compoundConfig == null) {
                    mStrutsPlugin = null;
                    return;
                }
                mModuleName = compoundConfig.getModuleName();
            } else {
                mModuleName = mStrutsPlugin.getModuleName(document.getDocumentUrl());
            }
            StrutsServletConfig servletConfig = mStrutsPlugin.getServletConfig();
            // A module that the Struts servlet does not declare cannot be resolved, so validation
            // is switched off for this document.
            if ((servletConfig == null) || (servletConfig.getModule(mModuleName) == null)) {
                mStrutsPlugin = null;
            }
        }
    }
    /**
     *  If this DocumentElement is a MARKUP tag, looks at each attribute in
     *  it to see if any of them are relevant to Struts. I.e. if any of them
     *  have subtypes of <code>uri</code> or <code>image-uri</code>, or are
     *  Struts-specific Struts-page or Struts-action, invokes validateUri()
     *  or any of the validate() methods with the URI as an argument. Places
     *  any errors into the given List.
     *  @param elem the DocumentElement to be examined
     *  @param errors the List in which to save errors triggered by an
     *  invalid URI
     */
    public void validateElem(DocumentElement elem, List<FileMessage> errors) {
        if (!mIsWebXml && (mStrutsPlugin != null)) {
            if (elem.getType() == DocumentElement.TAG) {
                Collection attributes = elem.getAttributes();
                if (attributes.isEmpty()) {
                    return;
                }
                Iterator iter = attributes.iterator();
                while (iter.hasNext()) {
                    TagAttribute tagAttr = (TagAttribute) iter.next();
                    String subType = tagAttr.getSubType();
                    if (subType == null) {
                        continue;
                    }
                    // Each attribute matches at most one subtype group, so exactly one validate
                    // method runs per relevant attribute.
                    boolean isUri = "uri".equals(subType) ||
                                    "image-uri".equals(subType);
                    boolean isPage = "struts-uri".equals(subType) ||
                                     "struts-image-uri".equals(subType);
                    boolean isForward = "struts-action-forward".equals(subType);
                    boolean isAction = "struts-action-mapping".equals(subType);
                    // skip if not of a relevant sub-type
                    if (!(isUri || isPage || isAction || isForward)) {
                        continue;
                    }
                    // only plain attribute values are validated
                    AttributeValue val = elem.getAttributeValue(tagAttr.getName());
                    if ((val == null) || (val.getKind() != AttributeValue.LITERAL)) {
                        continue;
                    }
                    String valStr = val.getString();
                    // skip values that can't be validated and javascript: URLs
                    if (!ValidationUtil.couldValidate(valStr) ||
                        valStr.startsWith("javascript:")) {
                        continue;
                    }
                    if (isUri) {
                        validateUri(elem, valStr, errors);
                    } else if (isPage) {
                        validatePage(elem, valStr,
                                tagAttr.getSubTypeVariation(), errors);
                    } else if (isForward) {
                        validateForward(elem, valStr, errors);
                    } else if (isAction) {
                        validateAction(elem, valStr, errors);
                    }
                }
            }
        }
    }
    /**
     *  Checks the servlet definitions in the web.xml. For the first servlet
     *  that declares Struts modules, validates the module config paths
     *  given in its init parameters.
     *  @param document the Document to be validated.
     *  @param errors the List in which to save errors triggered by an
     *  invalid URI
     */
    public void validateDocument(Document document, List errors) {
        // Only the first servlet that declares Struts modules is checked.
        // checkValidateStrutsServlet returns true once it has found modules, and that ends the
        // loop.
        if ((mStrutsPlugin != null) && mIsWebXml) {
            List<ServletElem> servlets = ((WebAppConfigDoc) document).getServlets();
            int n = servlets.size();
            for (int i = 0; i < n; i++) {
                ServletElem servlet = servlets.get(i);
                if (checkValidateStrutsServlet(servlet, errors)) {
                    break;
                }
            }
        }
    }
    /**
     * Prefers the document's own compound when it belongs to the requested module, and otherwise
     * asks the plugin. The result can be null when the plugin knows no such module.
     */
    private static CompoundStrutsConfigDoc getCompoundConfig(Document document, String moduleName) {
        if (document instanceof StrutsConfigDoc) {
            CompoundStrutsConfigDoc compound = ((StrutsConfigDoc) document).getCompound();
            if (compound.getModuleName().equals(moduleName)) {
                return compound;
            }
        }
        StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
        return plugin.getCompoundStrutsConfig(moduleName);
    }
    /**
     *  Validates an attribute that refers to a struts-page.
     *  @param elem the DocumentElement
     *  @param value the name of the struts-page
     *  @param errors the List in which to save errors from validation
     */
    private void validatePage(DocumentElement elem, String value,
            String subTypeVariance, List<FileMessage> errors) {
        // Only the "action" subtype variation lets the value name a Tiles definition as well as a
        // file.
        boolean couldBeTile = "action".equals(subTypeVariance);
        boolean isContextRelative = StrutsAttrUtil.isContextRelative(elem);
        String moduleName = StrutsAttrUtil.getReferencedModuleName(
                elem, mModuleName);
        StrutsPath strutsPath = new StrutsPath(value, elem.getDocument(),
                moduleName, couldBeTile, isContextRelative, null);
        validateStrutsPath(elem, strutsPath, errors);
    }
    /**
     *  Validates an attribute that refers to an action mapping (i.e. the
     *  path to a Struts action mapping).
     *  @param elem the DocumentElement
     *  @param value the name of the action mapping
     *  @param errors the List in which to save FileMessages from validating this Path
     */
    private void validateAction(DocumentElement elem, String value,
            List<FileMessage> errors) {
        if (value == null) {
            return;
        }
        Document doc = elem.getDocument();
        String moduleName = StrutsAttrUtil.getReferencedModuleName(
                elem, mModuleName);
        CompoundStrutsConfigDoc compoundConfig = getCompoundConfig(doc, moduleName);
        if (compoundConfig == null) {
            errors.add(new ElementMessage(elem,
                    StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(), "unknownModule", moduleName),
                    ElementMessage.WANNABE_ERROR));
            return;
        }
        // The raw value, query string included, is tried first. The stripped and resolved forms
        // below are only attempts after that.
        if (compoundConfig.getMatchingActionElem(value) != null) return;
        // strip the query string before resolving the action name
        int qmIndex = value.indexOf('?');
        // A '?' at index 0 is not stripped; the test is > 0. For example, "/edit.do?id=3" becomes
        // "/edit.do".
        if (qmIndex > 0) {
            value = value.substring(0, qmIndex);
        }
        String actionName = StrutsPath.getActionName(value,
                mStrutsPlugin, false);
        if (actionName == null) {
            // When no action name can be derived, the value itself is looked up as the action
            // path.
            actionName = value;
        }
        if ((actionName != null) &&
                actionExists(actionName, compoundConfig)) {
            return;
        }
        // Mappings are stored with a leading slash, so "edit" is retried as "/edit". Values that
        // already start with "/" get no second try.
        if ((actionName == null) || actionName.startsWith("/")) {
            // last chance - verify if leading slash missing
        } else if (actionExists("/" + actionName, compoundConfig)) {
            return;
        }
        // The empty module name is the default module, so it takes the message form without a
        // module name.
        if (moduleName.equals("")) {
            errors.add(new ElementMessage(elem,
                    StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(), "unknownActionPath",
                            actionName), ElementMessage.WANNABE_ERROR));
        } else {
            errors.add(new ElementMessage(elem,
                    StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(),
                            "unknownActionPathInModule",
                            actionName, moduleName),
                    ElementMessage.WANNABE_ERROR));
        }
    }
    /**
     *  Validates an attribute that refers to an action mapping forward
     *  (i.e. the path to a Struts action mapping forward).
     *  @param elem the DocumentElement
     *  @param forwardName the name of the forward
     *  @param errors the List in which to save FileMessages from validating this forward
     */
    private void validateForward(DocumentElement elem, String forwardName,
            List<FileMessage> errors) {
        if (forwardName == null) {
            return;
        }
        Document doc = elem.getDocument();
        assert !(doc instanceof StrutsConfigDoc);
        // This key stays in place when the name is not a global forward, and is replaced only when
        // the forward points at a Tiles definition.
        String errKey = "unknownForwardPath";
        String moduleName = StrutsAttrUtil.getReferencedModuleName(
                elem, mModuleName);
        CompoundStrutsConfigDoc compoundConfig = getCompoundConfig(doc, moduleName);
        // With an unknown module, both the "unknownModule" message and, further down, the
        // "unknownForwardPath" message are added.
        if (compoundConfig == null) {
            errors.add(new ElementMessage(elem,
                    StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.baseName(), "unknownModule", moduleName),
                    ElementMessage.WANNABE_ERROR));
        } else {
            ForwardElem fe = (ForwardElem) compoundConfig.getGlobalForwardMap().get(forwardName);
            if (fe != null) {
                String forwardPath = fe.getForwardPath();
                boolean isTile = mStrutsPlugin.getCompoundTilesConfig(moduleName).getDefinition(
                        forwardPath) != null;
                // A global forward passes only when its path is not a Tiles definition in the same
                // module.
                if (!isTile) {
                    return;
                }
                errKey = "cannotTileForward";
            }
        }
        errors.add(new ElementMessage(elem,
                StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.baseName(), errKey, forwardName, moduleName),
                ElementMessage.WANNABE_ERROR));
    }
    /**
     *  Validates an attribute that refers to a URI. If the value's a URI,
     *  tests to see if it's an action and if so then sees if the action's
     *  valid. Makes error messages for any errors found in either of these
     *  tasks.
     *  @param elem the DocumentElement
     *  @param value the URI
     *  @param errors the List in which to save FileMessages from the validation
     */
    private void validateUri(DocumentElement elem, String value,
            List<FileMessage> errors) {
        // Remote URLs are outside the web app and are not checked.
        if ((value == null) || UrlUtil.isRemote(value)) {
            return;
        }
        // strip the query string
        int qmIndex = value.indexOf('?');
        if (qmIndex > 0) {
            value = value.substring(0, qmIndex);
        }
        Document doc = elem.getDocument();
        String path = value;
        // Only URIs that the web app maps to a servlet can name a Struts action. Other URIs are
        // left to other validators.
        if (doc.getWebApp().isMappedUri(path)) {
            if (!path.startsWith("/")) { //convert context- or doc-relative to absolute
                java.net.URL url = UrlUtil.resolveUri(
                        doc.getDocumentUrl(), path);
                // A relative path that cannot be resolved against the document URL is skipped
                // rather than reported.
                if (url == null) {
                    return;
                }
                path = doc.getWebApp().makeAbsoluteUri(url);
            } // resolve it to rid ../ and the like
            // Splits a module prefix off the absolute path, so the action is looked up in that
            // module's config and not in the current one.
            StrutsPath.ActionModulePair pair = StrutsPath.getModuleFromActionPath(
                    mStrutsPlugin, StrutsPath.removeContextRoot(path, mStrutsPlugin));
            String actionName = StrutsPath.getActionName(pair.getActionPath(),
                    mStrutsPlugin, false);
            // If there's a Struts action involved, make sure the action exists
            if (actionName != null) {
                boolean isRemote = UrlUtil.isRemote(actionName);
                if (isRemote) return;
                CompoundStrutsConfigDoc config = getCompoundConfig(doc,
                        pair.getModule());
                if (actionExists(actionName, config)) {
                    return;
                }
                // last chance - verify if leading slash missing
                if (actionName.startsWith("/")) {
                } else if (actionExists("/" + actionName, config)) {
                    return;
                }
                // The message shows the value as written (query stripped), not the resolved action
                // name.
                errors.add(new ElementMessage(elem,
                        StrutsResourceUtil.getInstance().getMessage(
                                ResourceKeys.baseName(), "unknownActionPath",
                                value), ElementMessage.WANNABE_ERROR));
            }
        }
    }
    /**
     *  Checks just one servlet to see if it's Struts and if, so, does the
     *  validation.
     *  @param servlet an element in the web.xml
     *  @param errors the List in which to save FileMessages from
     *  validating this servlet's Struts module configs
     */
    private boolean checkValidateStrutsServlet(ServletElem servlet, List errors) {
        JavaWebApp webApp = (JavaWebApp) servlet.getDocument().getWebApp();
        StrutsServletConfig servletConfig = new StrutsServletConfig(webApp, servlet);
        // A servlet with no modules is not a Struts servlet. Returning false lets the caller try
        // the next servlet.
        List modules = servletConfig.getModules();
        if (modules.isEmpty()) {
            return false;
        }
        int n = modules.size();
        for (int i = 0; i < n; i++) {
            StrutsServletConfig.Module module =
                    (StrutsServletConfig.Module) modules.get(i);
            ParamElem initParamElem = module.getInitParamElem();
            // One init parameter can list several config files separated by commas. Each one is
            // checked as a URI and reported on the parameter's value tag.
            List filePaths = StringUtil.strToList(initParamElem.getParamValue(), ',',
                    true);
            if (filePaths == null) {
                continue;
            }
            Iterator iter = filePaths.iterator();
            while (iter.hasNext()) {
                String filePath = (String) iter.next();
                // The page flow default config is left out of URI validation.
                if (PAGEFLOW_DEFAULT_STRUTS_MODULE_CONFIG_PATH.equals(filePath)) {
                    continue;
                } else {
                    ValidationUtil.validateUri(
                            initParamElem.getParamValueTag(), filePath, null,
                            errors);
                }
            }
        }
        // True means "this was the Struts servlet", even if its parameters held no file paths.
        return true;
    }
    /**
     *  Checks to see whether a given action name exists in a CompoundStrutsConfig.
     *  @param actionName the name of the action
     *  @param config the Struts config doc in which it resides
     */
    public static boolean actionExists(String actionName,
            CompoundStrutsConfigDoc config) {
        // Returns false for a null config, so callers can pass the result of getCompoundConfig
        // without a check of their own.
        if (config == null) {
            return false;
        }
        return config.getMatchingActionElem(actionName) != null;
    }
    /**
     *  Validates a Struts-specific URI path, i.e. one with the struts-uri
     *  (resource) or struts-action-mapping subtype. If the path isn't
     *  relevant, returns vacuous success. If the path refers to an action,
     *  searches within the compound Struts configuration. Otherwise, checks
     *  whether it is a URI or a Tile is valid and, if it is a URI, whether
     *  it's a file path in the project. Places messages in the given List
     *  for any errors found in any of these tests.
     *  @param elem the DocumentElement
     *  @param strutsPath the Struts path to be validated
     *  @param errors the List in which to save FileMessages from the validation
     *  @return whether there was no problem
     */
    public static boolean validateStrutsPath(DocumentElement elem,
            StrutsPath strutsPath, List<FileMessage> errors) {
        if (!strutsPath.isRelevant()) {
            return true; // otherwise one could get NPE's below
        }
        Document document = elem.getDocument();
        // Success is measured as "no messages added by this call". The list may already hold
        // earlier messages.
        int oldErrorCount = errors.size();
        if (strutsPath.isAction()) {
            String moduleName = strutsPath.getModule();
            CompoundStrutsConfigDoc compoundConfig = getCompoundConfig(document,
                    moduleName);
            String actionName = strutsPath.getAction();
            if (compoundConfig == null) {
                errors.add(new ElementMessage(elem,
                        StrutsResourceUtil.getInstance().getMessage(
                                ResourceKeys.baseName(), "unknownModule",
                                moduleName), ElementMessage.WANNABE_ERROR));
            } else if (!actionExists(actionName, compoundConfig)) {
                if (moduleName.equals("")) {
                    errors.add(new ElementMessage(elem,
                            StrutsResourceUtil.getInstance().getMessage(
                                    ResourceKeys.baseName(), "unknownActionPath",
                                    actionName), ElementMessage.WANNABE_ERROR));
                } else {
                    errors.add(new ElementMessage(elem,
                            StrutsResourceUtil.getInstance().getMessage(
                                    ResourceKeys.baseName(),
                                    "unknownActionPathInModule",
                                    actionName, moduleName),
                            ElementMessage.WANNABE_ERROR));
                }
            }
        } else {
            String msgKey = null;
            if (strutsPath.isTile()) {
                if (!strutsPath.isValidTile()) {
                    msgKey = "invalidStrutsUriOrTile";
                }
            } else if (strutsPath.isFilePath()) {
                File refFile = strutsPath.getFile();
                // A file path that resolves to no File is not reported. Only a resolved file that
                // does not exist is.
                if ((refFile != null) && !refFile.exists()) {
                    // The wording mentions Tiles only when the path could also have been a
                    // definition.
                    msgKey = strutsPath.couldBeTile() ?
                            "invalidStrutsUriOrTile" : "invalidStrutsUri";
                }
            }
            if (msgKey != null) {
                errors.add(new ElementMessage(elem,
                        StrutsResourceUtil.getInstance().getMessage(
                                ResourceKeys.baseName(), msgKey,
                                strutsPath.getPath()),
                        ElementMessage.WANNABE_ERROR));
            }
        }
        return oldErrorCount == errors.size();
    }
    /**
     *  Checks for duplicates of a certain type of tag within a parent of
     *  these tags in a compound document set.
     *  @param document a Document (not a CompoundDocument)
     *  @param parentPath the path to the parent element
     *  @param tagClass the class of tag
     *  @param attrName the name of the attribute whose value may not have
     *  duplicates on one of these tags
     *  @param errors the List in which to save FileMessages from the validation
     */
    public static void validateCompoundDuplicate(Document document, String parentPath, Class tagClass, String attrName, List errors) {
        StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
        java.net.URL url = document.getDocumentUrl();
        // The module comes from this document's URL, so the compound searched is the one this
        // document belongs to.
        String moduleName = plugin.getModuleName(url);
        List compoundDocs;
        if (document instanceof StrutsConfigDoc) {
            compoundDocs = plugin.getCompoundStrutsConfig(moduleName).
                    getDocuments();
        } else if (document instanceof TilesConfigDoc) {
            compoundDocs = plugin.getCompoundTilesConfig(moduleName).
                    getDocuments();
        } else {
            // Any document that is neither a Struts nor a Tiles config must be a validation
            // config.
            assert document instanceof ValidationConfigDoc;
            compoundDocs = plugin.getCompoundValidationConfig(moduleName).
                    getDocuments();
        }
        // The compound's own list is copied before removal. The current document is removed, first
        // URL match only, so its tags are not compared with themselves.
        List extraDocs = new ArrayList(compoundDocs);
        int n = extraDocs.size();
        for (int i = 0; i < n; i++) {
            if (((Document) extraDocs.get(i)).getDocumentUrl().equals(url)) {
                extraDocs.remove(i);
                break;
            }
        }
        StrutsValidator.validateCompoundDuplicate(document,
                new TagPath(parentPath),
                tagClass, attrName, extraDocs, errors);
    }
    /**
     *  Checks for duplicates of a certain type of tag within a parent in a compound doc.
     *  The other form of this method may be more easily used.
     *  @param document a Document (not a CompoundDocument)
     *  @param tagClass the class of tag
     *  @param attrName the name of the attribute whose value may not have
     *  duplicates on one of these tags
     *  @param extraDocs other documents in the compound
     *  @param errors the List in which to save FileMessages from the validation
     */
    private static void validateCompoundDuplicate(
            Document document,
            TagPath parentPath,
            Class tagClass,
            String attrName,
            List extraDocs,
            List errors) {
        // Only the first tag at parentPath in each document is considered. Without that parent in
        // this document, nothing is checked.
        TagElem parent = ElementIteratorUtil.getFirstTag(parentPath, document);
        if (parent == null) {
            return;
        }
        Map map = new HashMap();
        int n = extraDocs.size();
        // The other documents only fill the map (errors is null), so messages are raised only for
        // tags in this document that repeat a value seen elsewhere or earlier in it.
        for (int i = 0; i < n; i++) {
            Document extraDoc = (Document) extraDocs.get(i);
            TagElem extraParent =
                    ElementIteratorUtil.getFirstTag(parentPath, extraDoc);
            if (extraParent != null) {
                ValidationUtil.validateDuplicate(
                        ElementIteratorUtil.getTags(tagClass, extraParent), attrName, map, null);
            }
        }
        ValidationUtil.validateDuplicate(ElementIteratorUtil.getTags(tagClass, parent), attrName,
                map, errors);
    }
}
