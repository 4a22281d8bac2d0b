/*
 * Holds the string keys this Struts tooling looks up in its message bundles and the relative image
 * paths it loads icons from, and builds the base names of seven resource bundles. Each bundle base
 * name is formed by taking what ObjectUtil.getPackageName returns for this class's full name, then
 * adding a dot and a fixed file name. Only the main base name is cached, in a static field on
 * first use. Tree nodes work from a stem key that gains a ".label" or ".icon" suffix. The label
 * key is handed back for the caller to look up, while the icon key is resolved at once through the
 * main bundle and then loaded as a class-relative resource.
 */
package com.m7.wide.struts.resources;

import com.m7.util.ObjectUtil;
import com.m7.wide.struts.StrutsResourceUtil;

import java.net.URL;

/**
 * Keys in the Struts resources, together with icon locations and the
 * resource bundle base names.
 */
public class ResourceKeys {
    /**
     * Each public String constant that is not an image path is a bundle key, not display text. The
     * text shown comes from looking this string up, so a key string and its entry in the bundle
     * must be changed together.
     */
    public static final String GRAPHICAL_PANE_TITLE = "graphicalPaneTitle";
    
    /**
     * A plain camel-case key. The bundle is searched by the string value, not by the constant's
     * name.
     */
    public static final String BROWSE = "browse";
    
    // Error trap for missing action servlet.
    public static final String MISSING_ACTION_SERVLET = "missingActionServlet";
    
    // Error trap for missing action servlet config.
    public static final String MISSING_ACTION_SERVLET_CONFIG = "missingActionServletConfig";
    
    // Error trap for invalid path for config file.
    public static final String INVALID_CONFIG_FILE_PATH = "invalidConfigFilePath";
    
    // Error trap for invalid config file.
    public static final String INVALID_CONFIG_FILE = "invalidConfigFile";
    
    // Error trap for missing form action.
    public static final String MISSING_FORM_ACTION = "missingFormAction";
    
    // Error trap for invalid define tag.
    public static final String INVALID_DEFINE_TAG = "invalidDefineTag";
    
    // Error trap for missing iteration type.
    public static final String MISSING_ITER_TYPE = "missingIterType";
    
    // Error trap for invalid empty tag.
    public static final String INVALID_EMPTY_TAG = "invalidEmptyTag";
    
    // Error trap for invalid condition tag.
    public static final String INVALID_CONDITION_TAG = "invalidConditionTag";
    
    // Error trap for unknown action path.
    public static final String UNKNOWN_ACTION_PATH = "unknownActionPath";
    
    // Error trap for unknown action path within a module.
    public static final String UNKNOWN_ACTION_PATH_IN_MODULE = "unknownActionPathInModule";
    
    // Error trap for missing action module.
    public static final String MISSING_ACTION_MODULE = "missingActionModule";
    
    // Error trap for referencing unknown module.
    public static final String UNKNOWN_MODULE = "unknownModule";
    
    // Error trap for unknown forward path.
    public static final String UNKNOWN_FORWARD_PATH = "unknownForwardPath";
    
    // Error trap for use of tiles definition within forward.
    public static final String CANNOT_TILE_FORWARD = "cannotTileForward";
    
    // Error trap for invalid Struts URI.
    public static final String INVALID_STRUTS_URI = "invalidStrutsUri";
    
    // Error trap for invalid Struts URI or tile.
    public static final String INVALID_STRUTS_URI_OR_TILE = "invalidStrutsUriOrTile";
    
    // Error trap for unknown tile definition.
    public static final String UNKNOWN_TILE = "unknownTile";
    
    // Error trap for missing required tile attribute.
    public static final String REQUIRED_TILE_ATTR = "requiredTileAttr";
    
    // Error trap for circular tile definition extension.
    public static final String CIRCULAR_TILE_BASE = "circularTileBase";
    
    // Error trap for unknown form bean.
    public static final String UNKNOWN_FORM_BEAN = "unknownFormBean";
    
    // Error trap for path not starting with slash.
    public static final String ACTION_PATH_NO_SLASH = "actionPathNoSlash";
    
    // Error trap for missing file.
    public static final String MISSING_FILE = "missingFile";
    
    // Error trap for deprecated use of contextRelative.
    public static final String CONTEXT_RELATIVE_DEPRECATED = "contextRelativeDeprecated";
    
    // Error trap when no Struts form is found.
    public static final String NO_STRUTS_FORM = "noStrutsForm";
    
    /**
     * Keys ending in "Base" are stems rather than full keys. Passed to getTreeNodeLabelKey or
     * getTreeNodeIconUrl, a stem gains a suffix, so "defaultConfigRootBase" becomes
     * "defaultConfigRootBase.label" or "defaultConfigRootBase.icon". Both suffixed entries
     * therefore belong in the main bundle.
     */
    public static final String DEFAULT_CONFIG_ROOT_BASE = "defaultConfigRootBase";
    public static final String MODULE_CONFIG_ROOT_BASE = "moduleConfigRootBase";
    public static final String DATA_SOURCES_BASE = "dataSourcesBase";
    public static final String FORM_BEANS_BASE = "formBeansBase";
    public static final String GLOBAL_EXCEPTIONS_BASE = "globalExceptionsBase";
    public static final String GLOBAL_FORWARDS_BASE = "globalForwardsBase";
    public static final String ACTION_MAPPINGS_BASE = "actionMappingsBase";
    public static final String MESSAGE_RESOURCES_BASE = "messageResourcesBase";
    public static final String PLUGINS_BASE = "pluginsBase";
    public static final String LOCAL_EXCEPTIONS_BASE = "localExceptionsBase";
    public static final String LOCAL_FORWARDS_BASE = "localForwardsBase";
    /**
     * The stem string here is "moduleBase", so the keys derived from it are "moduleBase.label" and
     * "moduleBase.icon". The derived key follows the string value, not the constant's name.
     */
    public static final String MODULE_RESOURCES_BASE = "moduleBase";
    public static final String DATA_SOURCE_BASE = "dataSourceBase";
    public static final String FORM_BEAN_BASE = "formBeanBase";
    public static final String FORM_BEAN_PROPERTY_BASE = "formBeanPropertyBase";
    public static final String GLOBAL_EXCEPTION_BASE = "globalExceptionBase";
    public static final String GLOBAL_FORWARD_BASE = "globalForwardBase";
    public static final String ACTION_MAPPING_BASE = "actionMappingBase";
    public static final String LOCAL_EXCEPTION_BASE = "localExceptionBase";
    public static final String LOCAL_FORWARD_BASE = "localForwardBase";
    public static final String MESSAGE_RESOURCE_BASE = "messageResourceBase";
    public static final String PAGE_LINK_BASE = "pageLinkBase";
    public static final String PAGE_LINK_FORM_BASE = "pageLinkFormBase";
    public static final String PAGE_TREE_BASE = "pageTreeBase";
    public static final String PLUGIN_RESOURCE_BASE = "pluginResourceBase";
    
    // Tree node names.
    public static final String DEFAULT_MODULE_NAME = "defaultModuleTreeName";
    /**
     * Unlike the Base stems above, this key and the one before it are complete keys, and nothing
     * in this class appends a suffix to them.
     */
    public static final String DEFAULT_MESSAGE_RESOURCE_TREE_NAME = "defaultMessageResourceTreeName";
    
    // Page link tree.
    public static final String PAGE_LINK_NODE_FORM_NAME = "pageLinkNodeFormName";
    /**
     * Each of the four page-link node kinds (form, forward, link, redirect) has its own complete
     * key. Together with the key on the line above they form one group, so adding a node kind
     * means adding a key here and an entry in the bundle.
     */
    public static final String PAGE_LINK_NODE_FORWARD_NAME = "pageLinkNodeForwardName";
    public static final String PAGE_LINK_NODE_LINK_NAME = "pageLinkNodeLinkName";
    public static final String PAGE_LINK_NODE_REDIRECT_NAME = "pageLinkNodeRedirectName";
    
    /**
     * These keys use dotted form, as do the page and dialog keys further down; the dot is simply
     * part of the key string. The two differ only in "title" versus "tile", so a slip of one
     * letter selects the other entry.
     */
    public static final String CHOOSE_TITLE = "choose.title";
    public static final String CHOOSE_TILE = "choose.tile";
    
    // Titles for Action menu items.
    public static final String ADD_ACTION_MAPPING_ACTION_TITLE = "addActionMappingActionTitle";
    public static final String ADD_EXCEPTION_ACTION_TITLE = "addExceptionActionTitle";
    public static final String ADD_FORM_BEAN_ACTION_TITLE = "addFormBeanActionTitle";
    public static final String ADD_FORWARD_ACTION_TITLE = "addForwardActionTitle";
    public static final String ADD_MESSAGE_RESOURCES_ACTION_TITLE = "addMessageResourcesActionTitle";
    public static final String ADD_ROOT_NODE_ACTION_TITLE = "addRootNodeActionTitle";
    public static final String CENTER_ON_NODE_ACTION_TITLE = "centerOnNodeActionTitle";
    public static final String DELETE_TAG_ACTION_TITLE = "deleteTagActionTitle";
    public static final String EDIT_ACTION_SOURCE_ACTION_TITLE = "editActionSourceActionTitle";
    public static final String EDIT_LOCAL_EXCEPTIONS_ACTION_TITLE = "editLocalExceptionsActionTitle";
    public static final String EDIT_LOCAL_FORWARDS_ACTION_TITLE = "editLocalForwardsActionTitle";
    public static final String EDIT_DYNA_BEAN_ACTION_TITLE = "editDynabeanActionTitle";
    public static final String EDIT_FORM_BEAN_SOURCE_ACTION_TITLE = "editFormBeanSourceActionTitle";
    public static final String EDIT_PAGE_ACTION_TITLE = "editPageActionTitle";
    public static final String REALIZE_PAGE_ACTION_TITLE = "realizePageActionTitle";
    /**
     * The constant names say TITLE but the key strings say "viewTile…", and lookups use the
     * strings. These two view entries have no icon constant among those below, which cover each of
     * the other sixteen titles one for one.
     */
    public static final String VIEW_TITLE_ACTION_TITLE = "viewTileActionTitle";
    public static final String VIEW_TITLE_DEFINITION_ACTION_TITLE = "viewTileDefinitionActionTitle";
    public static final String REMOVE_ROOT_NODE_ACTION_TITLE = "removeRootNodeActionTitle";
    
    // Icons for Action menu items.
    public static final String ADD_ACTION_MAPPING_ICON = "images/actions/add-action-mapping.gif";
    /**
     * Unlike the keys above, these are resource paths. They are relative names with no leading
     * slash, so when loaded through Class.getResource they resolve under that class's package
     * directory. When loaded through ClassLoader.getResource they resolve from the classpath root.
     */
    public static final String ADD_EXCEPTION_ICON = "images/actions/add-exception.gif";
    public static final String ADD_FORM_BEAN_ICON = "images/actions/add-form-bean.gif";
    public static final String ADD_FORWARD_ICON = "images/actions/add-forward.gif";
    public static final String ADD_MESSAGE_RESOURCES_ICON = "images/actions/add-message-resources.gif";
    public static final String ADD_ROOT_NODE_ICON = "images/actions/add-root-node.gif";
    public static final String CENTER_ON_NODE_ICON = "images/actions/center-on-node.gif";
    public static final String DELETE_TAG_ICON = "images/actions/delete-tag.gif";
    public static final String EDIT_ACTION_SOURCE_ICON = "images/actions/edit-action-source.gif";
    public static final String EDIT_LOCAL_EXCEPTIONS_ICON = "images/actions/edit-local-exceptions.gif";
    public static final String EDIT_LOCAL_FORWARDS_ICON = "images/actions/edit-local-forwards.gif";
    /**
     * The file for the dyna bean edit icon is named "edit-dynabean-props.gif", so the path string,
     * not the constant name, decides which image loads.
     */
    public static final String EDIT_DYNA_BEAN_ICON = "images/actions/edit-dynabean-props.gif";
    public static final String EDIT_FORM_BEAN_SOURCE_ICON = "images/actions/edit-form-bean-source.gif";
    public static final String EDIT_PAGE_ICON = "images/actions/edit-page.gif";
    public static final String REALIZE_PAGE_ICON = "images/actions/realize-page.gif";
    public static final String REMOVE_ROOT_NODE_ICON = "images/actions/remove-root-node.gif";
    
    public static final String HTML_LINK_DEFAULT_LABEL = "htmlLinkDefaultLabel";
    
    // State categories for Page Link Graph
    public static final String ACTION_STATE_CATEGORY_NAME = "actionStateCategoryName";
    /**
     * State category keys, one per kind of graph node. The transition keys below mostly come in
     * singular and plural forms.
     */
    public static final String ACTUAL_PAGE_STATE_CATEGORY_NAME = "actualPageStateCategoryName";
    public static final String VIRTUAL_PAGE_STATE_CATEGORY_NAME = "virtualPageStateCategoryName";
    public static final String GLOBAL_FORWARD_STATE_CATEGORY_NAME = "globalForwardStateCategoryName";
    public static final String GLOBAL_EXCEPTION_STATE_CATEGORY_NAME = "globalExceptionStateCategoryName";
    
    // Transition categories for Page Link Graph
    public static final String FORM_BEAN_TRANSITION_CATEGORY_NAME = "formBeanTransitionCategoryName";
    public static final String FORM_BEAN_PROPERTY_TRANSITION_CATEGORY_NAME = "formBeanPropertyTransitionCategoryName";
    public static final String FORWARD_TRANSITION_CATEGORY_NAME = "forwardTransitionCategoryName";
    /**
     * This key and the one above differ only by an "s": "forwardTransitionCategoryName" versus
     * "forwardsTransitionCategoryName". The exception, page form, page link, page forward and page
     * redirect keys follow the same pattern. The form bean and form bean property keys have no
     * plural form.
     */
    public static final String FORWARD_TRANSITIONS_CATEGORY_NAME = "forwardsTransitionCategoryName";
    public static final String EXCEPTION_TRANSITION_CATEGORY_NAME = "exceptionTransitionCategoryName";
    public static final String EXCEPTION_TRANSITIONS_CATEGORY_NAME = "exceptionsTransitionCategoryName";
    public static final String PAGE_FORM_TRANSITION_CATEGORY_NAME = "pageFormTransitionCategoryName";
    public static final String PAGE_FORMS_TRANSITION_CATEGORY_NAME = "pageFormsTransitionCategoryName";
    public static final String PAGE_LINK_TRANSITION_CATEGORY_NAME = "pageLinkTransitionCategoryName";
    public static final String PAGE_LINKS_TRANSITION_CATEGORY_NAME = "pageLinksTransitionCategoryName";
    public static final String PAGE_FORWARD_TRANSITION_CATEGORY_NAME = "pageForwardTransitionCategoryName";
    public static final String PAGE_FORWARDS_TRANSITION_CATEGORY_NAME = "pageForwardsTransitionCategoryName";
    public static final String PAGE_REDIRECT_TRANSITION_CATEGORY_NAME = "pageRedirectTransitionCategoryName";
    public static final String PAGE_REDIRECTS_TRANSITION_CATEGORY_NAME = "pageRedirectsTransitionCategoryName";
    
    // State category for tiles
    public static final String TILE_STATE_CATEGORY_NAME = "tileStateCategoryName";
    
    // Icons for Page Link Graph state categories, transition categories and
    // the tile state category
    public static final String ACTION_STATE_ICON = "images/state-categories/struts-action-state.gif";
    /**
     * Several states have a plain image and a "2" variant. The action and actual-page states also
     * have a collapsed image. Each variant is a separate file under images/state-categories, and
     * the actual-page collapsed file drops the word "state" from its name.
     */
    public static final String ACTION_STATE_ICON2 = "images/state-categories/struts-action-state2.gif";
    public static final String ACTION_STATE_COLLAPSED_ICON = "images/state-categories/struts-action-state-collapsed.gif";
    public static final String ACTUAL_PAGE_STATE_ICON = "images/state-categories/struts-actual-page-state.gif";
    public static final String ACTUAL_PAGE_STATE_COLLAPSED_ICON = "images/state-categories/struts-actual-page-collapsed.gif";
    public static final String ACTUAL_PAGE_STATE_ICON2 = "images/state-categories/struts-actual-page-state2.gif";
    public static final String VIRTUAL_PAGE_STATE_ICON = "images/state-categories/struts-virtual-page-state.gif";
    public static final String VIRTUAL_PAGE_STATE_ICON2 = "images/state-categories/struts-virtual-page-state2.gif";
    public static final String GLOBAL_FORWARD_STATE_ICON = "images/state-categories/struts-global-forward-state.gif";
    public static final String GLOBAL_FORWARD_STATE_ICON2 = "images/state-categories/struts-global-forward-state2.gif";
    public static final String GLOBAL_EXCEPTION_STATE_ICON = "images/state-categories/struts-global-exception-state.gif";
    public static final String GLOBAL_EXCEPTION_STATE_ICON2 = "images/state-categories/struts-global-exception-state2.gif";
    /**
     * Transition-category images live under images/transition-categories. Some have a "2" variant,
     * and the plural ones sit beside their singular forms.
     */
    public static final String FORM_BEAN_CATEGORY_ICON = "images/transition-categories/struts-form-bean-category.gif";
    public static final String FORM_BEAN_PROPERTY_CATEGORY_ICON = "images/transition-categories/struts-form-bean-property-category.gif";
    public static final String FORM_BEAN_PROPERTY_CATEGORY_ICON2 = "images/transition-categories/struts-form-bean-property-category2.gif";
    public static final String LOCAL_EXCEPTION_CATEGORY_ICON = "images/transition-categories/struts-local-exception-category.gif";
    public static final String LOCAL_EXCEPTION_CATEGORY_ICON2 = "images/transition-categories/struts-local-exception-category2.gif";
    public static final String LOCAL_EXCEPTIONS_CATEGORY_ICON = "images/transition-categories/struts-local-exceptions-category.gif";
    public static final String LOCAL_FORWARD_CATEGORY_ICON = "images/transition-categories/struts-local-forward-category.gif";
    public static final String LOCAL_FORWARD_CATEGORY_ICON2 = "images/transition-categories/struts-local-forward-category2.gif";
    public static final String LOCAL_FORWARDS_CATEGORY_ICON = "images/transition-categories/struts-local-forwards-category.gif";
    public static final String PAGE_FORM_CATEGORY_ICON = "images/transition-categories/struts-page-form-category.gif";
    public static final String PAGE_FORM_CATEGORY_ICON2 = "images/transition-categories/struts-page-form-category2.gif";
    public static final String PAGE_FORMS_CATEGORY_ICON = "images/transition-categories/struts-page-forms-category.gif";
    public static final String PAGE_FORMS_CATEGORY_ICON2 = "images/transition-categories/struts-page-forms-category2.gif";
    public static final String PAGE_LINK_CATEGORY_ICON = "images/transition-categories/struts-page-link-category.gif";
    public static final String PAGE_LINK_CATEGORY_ICON2 = "images/transition-categories/struts-page-link-category2.gif";
    public static final String PAGE_LINKS_CATEGORY_ICON = "images/transition-categories/struts-page-links-category.gif";
    public static final String PAGE_LINKS_CATEGORY_ICON2 = "images/transition-categories/struts-page-links-category2.gif";
    public static final String PAGE_FORWARD_CATEGORY_ICON = "images/transition-categories/struts-page-forward-category.gif";
    public static final String PAGE_FORWARDS_CATEGORY_ICON = "images/transition-categories/struts-page-forwards-category.gif";
    public static final String PAGE_REDIRECT_CATEGORY_ICON = "images/transition-categories/struts-page-redirect-category.gif";
    public static final String PAGE_REDIRECTS_CATEGORY_ICON = "images/transition-categories/struts-page-redirects-category.gif";
    /**
     * Although listed among the transition images, the two tile images sit under
     * images/state-categories. The form bean property image on the next line sits directly under
     * images.
     */
    public static final String TILE_CATEGORY_ICON = "images/state-categories/tile-state.gif";
    public static final String TILE_CATEGORY_ICON2 = "images/state-categories/tile-state2.gif";
    public static final String FORM_BEAN_PROPERTY_ICON = "images/form-bean-property.gif";
    
    public static final String MATCH = "match";
    public static final String NOT_MATCH = "notMatch";
    
    /**
     * Plain keys for the titles of the two outline views.
     */
    public static final String STRUTS_OUTLINE_TITLE = "strutsOutlineTitle";
    public static final String DOCUMENT_OUTLINE_TITLE = "documentOutlineTitle";
    
    // Form bean page.
    public static final String FB_PAGE_DESCRIPTION = "formbean.page.description";
    /**
     * Form bean page keys share the "formbean.page." prefix. The five error keys further down
     * share "formbean.page.error.", so a search by prefix finds the whole group.
     */
    public static final String FB_PAGE_NAME = "formbean.page.name";
    public static final String FB_PAGE_TYPE = "formbean.page.type";
    public static final String FB_PAGE_NEW_DYNA = "formbean.page.newdyna";
    public static final String FB_PAGE_NEW = "formbean.page.new";
    public static final String FB_PAGE_NEW_FORM = "formbean.page.newform";
    public static final String FB_PAGE_SELECT = "formbean.page.select";
    public static final String FB_PAGE_SELECTBROWSE = "formbean.page.selectbrowse";
    /**
     * Four keys for validator form choices. The "Lazy" pair differs from the other pair only by
     * that word, in both the constant name and the string.
     */
    public static final String FB_PAGE_CREATE_VALIDATOR_FORM = "formbean.page.createValidatorForm";
    public static final String FB_PAGE_CREATE_VALIDATOR_ACTION_FORM = "formbean.page.createValidatorActionForm";
    public static final String FB_PAGE_CREATE_LAZY_VALIDATOR_FORM = "formbean.page.createLazyValidatorForm";
    public static final String FB_PAGE_CREATE_LAZY_VALIDATOR_ACTION_FORM = "formbean.page.createLazyValidatorActionForm";
    public static final String FB_PAGE_ERROR_NONAME = "formbean.page.error.noname";
    public static final String FB_PAGE_ERROR_DUPNAME = "formbean.page.error.dupname";
    public static final String FB_PAGE_ERROR_CLICKNEW = "formbean.page.error.clicknew";
    public static final String FB_PAGE_ERROR_NOTYPE = "formbean.page.error.notype";
    public static final String FB_PAGE_ERROR_TYPE = "formbean.page.error.type";

    // Form bean regular properties page.
    public static final String FB_PROPERTIES_PAGE_TITLE = "formbean.properties.page.title";
    /**
     * This title and description pair for the regular properties page differs from the dynamic
     * pair below only by "properties" versus "dynproperties" in the key string.
     */
    public static final String FB_PROPERTIES_PAGE_DESCRIPTION = "formbean.properties.page.description";

    // Form bean dynamic properties page.
    public static final String FB_DYNPROPERTIES_PAGE_TITLE = "formbean.dynproperties.page.title";
    public static final String FB_DYNPROPERTIES_PAGE_DESCRIPTION = "formbean.dynproperties.page.description";

    // Form bean regular and dynamic properties fields.
    public static final String FB_PROPERTIES_NAME = "formbean.properties.name";
    /**
     * A single set of field keys serves both property pages, so changing one of these entries
     * changes the label on both pages.
     */
    public static final String FB_PROPERTIES_TYPE = "formbean.properties.type";
    public static final String FB_PROPERTIES_ARRAY = "formbean.properties.array";
    public static final String FB_PROPERTIES_INITIAL = "formbean.properties.initial";

    // Form bean regular and dynamic properties dialogs.
    public static final String FB_PROPERTIES_ERROR_TYPE = "formbean.properties.error.type";
    /**
     * This key and the one above share the "formbean.properties." prefix with the field keys but
     * name dialog texts rather than fields.
     */
    public static final String FB_PROPERTIES_SHOW_TYPE = "formbean.properties.show.type";

    // Constants used in action forward page.
    public static final String ACTION_FORWARD_NAME = "action.forward.name";
    /**
     * "action.forward.path" is a separate key from FORWARD_PATH, "forward.path", further down.
     * Each needs its own bundle entry.
     */
    public static final String ACTION_FORWARD_PATH = "action.forward.path";

    // Constants used in action page.
    public static final String ACTION_PAGE_DESCRIPTION = "action.page.description";
    public static final String ACTION_PAGE_PATH = "action.page.path";
    public static final String ACTION_PAGE_SCOPE = "action.page.scope";
    public static final String ACTION_PAGE_FORMBEAN = "action.page.formbean";
    public static final String ACTION_PAGE_CREATE_FORMBEAN = "action.page.create.formbean";
    public static final String ACTION_PAGE_TYPE = "action.page.type";
    public static final String ACTION_PAGE_SELECT = "action.page.select";
    /**
     * The select choice and the new choice each have one key for the choice and a separate
     * ".button" key for its button.
     */
    public static final String ACTION_PAGE_SELECT_BUTTON = "action.page.select.button";
    public static final String ACTION_PAGE_NEW = "action.page.new";
    public static final String ACTION_PAGE_NEW_BUTTON = "action.page.new.button";
    public static final String ACTION_PAGE_FORWARD = "action.page.forward";

    /**
     * The action page error keys share the "action.page.error." prefix, with nine of them in this
     * group.
     */
    public static final String ACTION_PAGE_ERROR_NOPATH = "action.page.error.nopath";
    public static final String ACTION_PAGE_ERROR_DUPPATH = "action.page.error.duppath";
    public static final String ACTION_PAGE_ERROR_SLASH = "action.page.error.slash";
    public static final String ACTION_PAGE_ERROR_PERIOD = "action.page.error.period";
    public static final String ACTION_PAGE_ERROR_CLICKNEW = "action.page.error.clicknew";
    public static final String ACTION_PAGE_ERROR_NOTYPE = "action.page.error.notype";
    public static final String ACTION_PAGE_ERROR_TYPE = "action.page.error.type";
    public static final String ACTION_PAGE_ERROR_NOFORWARD = "action.page.error.noforward";
    public static final String ACTION_PAGE_ERROR_NOFORM = "action.page.error.noform";

    // Constants used in action forward dialog.
    public static final String ACTION_FORWARD_TITLE = "action.forward.title";
    /**
     * The forward dialog uses a title and description pair, and the set-property and exception
     * dialogs below follow the same title and description pattern.
     */
    public static final String ACTION_FORWARD_DESCRIPTION = "action.forward.description";

    // Constants used in action set property dialog.
    public static final String ACTION_SET_PROPERTY_TITLE = "action.setProperty.title";
    public static final String ACTION_SET_PROPERTY_DESCRIPTION = "action.setProperty.description";

    // Constants used in action exception dialog.
    public static final String ACTION_EXCEPTION_KEY = "action.exception.key";
    /**
     * For the exception dialog, key, type and path are field keys, while title and description
     * head the dialog itself.
     */
    public static final String ACTION_EXCEPTION_TYPE = "action.exception.type";
    public static final String ACTION_EXCEPTION_PATH = "action.exception.path";
    public static final String ACTION_EXCEPTION_TITLE = "action.exception.title";
    public static final String ACTION_EXCEPTION_DESCRIPTION = "action.exception.description";

    // Constants used in form page.
    public static final String FORM_PAGE_DESCRIPTION = "form.page.description";
    public static final String FORM_PAGE_ACTION = "form.page.action";
    public static final String FORM_PAGE_OR_ACTION = "form.page.or.action";
    public static final String FORM_PAGE_CREATE_ACTION = "form.page.create.action";

    /**
     * This key and the out-of-sync keys keep "dd" exactly as it is written. The warning key on the
     * next line ends in ".label", but that suffix is part of a literal, complete key and is not
     * produced by getTreeNodeLabelKey.
     */
    public static final String FORM_PAGE_ERROR_NO_DD_TO_UPDATE = "form.page.error.no.dd.to.update";
    public static final String FORM_PAGE_WARNING_OUTOFSYNC_LABEL = "form.page.warning.outofsync.label";

    public static final String FORM_PAGE_ERROR_NODD = "form.page.error.nodd";
    public static final String FORM_PAGE_ERROR_DD_OUTOFSYNC = "form.page.error.ddoutofsync";
    public static final String FORM_PAGE_ERROR_NOACTION = "form.page.error.noaction";

    // Constants used in form dialogs.
    public static final String FORM_VALUE1 = "form.value1";
    /**
     * The digit is part of each key string, so value1 to value3 and body1 to body3 are six
     * independent entries, and adding a fourth needs both a new constant and a new bundle entry.
     */
    public static final String FORM_VALUE2 = "form.value2";
    public static final String FORM_VALUE3 = "form.value3";
    public static final String FORM_BODY1 = "form.body1";
    public static final String FORM_BODY2 = "form.body2";
    public static final String FORM_BODY3 = "form.body3";
    public static final String FORM_SUBMIT = "form.submit";

    // Constants used in select dialog.
    public static final String SELECT_OPTIONS_COLLECTION = "select.optionsCollection";
    /**
     * Each select choice has a key and a matching key ending in ".description".
     */
    public static final String SELECT_OPTIONS_COLLECTION_DESCRIPTION = "select.optionsCollection.description";
    public static final String SELECT_OPTION_CHOICE = "select.option.choice";
    public static final String SELECT_OPTION_CHOICE_DESCRIPTION = "select.option.choice.description";

    // Constants used in messages dialog.
    public static final String MESSAGES_GENERATE_PRESENT = "messages.generate.present";
    /**
     * Two keys under the "messages.generate." prefix.
     */
    public static final String MESSAGES_GENERATE_UL = "messages.generate.ul";

    // Module description.
    public static final String MODULE_DESCRIPTION = "module.description";
    
    // Dyna bean marker name.
    public static final String DYNA_BEAN_MARKER_NAME = "dynaBeanMarkerName";
    
    // Resource base names for Tiles.
    public static final String TILES_RESOURCES_BASE = "tilesResourcesBase";
    /**
     * "tilesResourcesBase" and "tileResourcesBase" differ by one letter. These are stem keys
     * looked up inside a bundle and are not the same thing as the Tiles bundle base name that
     * tilesBaseName returns.
     */
    public static final String TILE_RESOURCES_BASE = "tileResourcesBase";
    
    // Constants used in plugin wizard.
    public static final String PLUGIN_WIZARD_SELECT_TITLE = "plugin.wizard.select.title";
    /**
     * The plugin wizard keys are a title and a description, two error keys ending in ".error", and
     * three plugin choice labels.
     */
    public static final String PLUGIN_WIZARD_SELECT_DESCRIPTION = "plugin.wizard.select.description";
    public static final String PLUGIN_WIZARD_SELECT_CLASS_ERROR = "plugin.wizard.select.class.error";
    public static final String PLUGIN_WIZARD_SELECT_EXISTS_ERROR = "plugin.wizard.select.exists.error";
    public static final String PLUGIN_WIZARD_VALIDATOR_PLUGIN = "plugin.wizard.validator.plugin";
    public static final String PLUGIN_WIZARD_TILES_PLUGIN = "plugin.wizard.tiles.plugin";
    public static final String PLUGIN_WIZARD_OTHER_PLUGIN = "plugin.wizard.other.plugin";

    // Labels for generic wizard user interface elements.
    public static final String WIZARD_TITLE = "wizard.title";
    /**
     * Generic wizard keys. The empty-property error key ends in ".error", like the plugin wizard
     * errors.
     */
    public static final String WIZARD_SELECT_DESCRIPTION = "wizard.select.description";
    public static final String WIZARD_PROPERTY_DESCRIPTION = "wizard.property.description";
    public static final String WIZARD_PROPERTY_EMPTY_ERROR = "wizard.property.empty.error";
    
    /**
     * A single-word key whose whole string is "default".
     */
    public static final String DEFAULT = "default";
    
    // Forward and exception path keys.
    public static final String FORWARD_PATH = "forward.path";
    /**
     * These keys carry no "action." prefix and so differ from the action dialog path keys above.
     */
    public static final String EXCEPTION_PATH = "exception.path";
    
    // Icons for Tiles definitions.
    public static final String TILES_DEFINITION_ICON = "images/tiles-config/editor-definition.gif";
    /**
     * The Tiles definition images live under images/tiles-config, and the compound-definition
     * constant points at editor-external-definition.gif.
     */
    public static final String TILES_COMPOUND_DEFINITION_ICON = "images/tiles-config/editor-external-definition.gif";
    public static final String TILES_ERROR_DEFINITION_ICON = "images/tiles-config/editor-error-definition.gif";
    
    /**
     * Cache for baseName(). It is null until the first call, then keeps the built string; none of
     * the other base names is cached.
     */
    private static String mBaseName;
    /**
     * The seven file names that follow the package prefix in the base-name methods below, one per
     * bundle.
     */
    private static final String RSRC_FILE_NAME = "resources";
    private static final String FACET_RSRC_FILE_NAME = "facet-resources";
    private static final String TILES_RSRC_FILE_NAME = "tiles-resources";
    private static final String VALIDATION_RSRC_FILE_NAME = "validation-resources";
    private static final String HTML_RSRC_FILE_NAME = "html-resources";
    private static final String ACTION_RSRC_FILE_NAME = "action-resources";
    private static final String CONVERTER_RSRC_FILE_NAME = "converter-resources";
    
    // Tree node label/icon file extensions.
    public static final String LABEL_RESOURCE_EXTENSION = ".label";
    /**
     * Suffixes added to a stem by the two tree-node methods at the end. For example,
     * "pluginResourceBase" gives "pluginResourceBase.label" and "pluginResourceBase.icon".
     */
    public static final String ICON_RESOURCE_EXTENSION = ".icon";

    /**
     * Return the base name for the resource bundle.
     * @return The resource bundle base name.
     */
    public static String baseName() {
        // Lazy build: the first call computes and stores the name, and every later call returns
        // the stored string without calling ObjectUtil again.
        if (mBaseName == null) {
            // If ObjectUtil.getPackageName returns "com.m7.wide.struts.resources" for
            // "com.m7.wide.struts.resources.ResourceKeys", the result is
            // "com.m7.wide.struts.resources.resources".
            mBaseName = ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + RSRC_FILE_NAME;
        }
        return mBaseName;
    }
    
    /**
     * Return the base name for the Facet resource bundle.
     * @return The Facet resource bundle base name.
     */
    public static String facetBaseName() {
        // The same package prefix as baseName but rebuilt on every call. With the prefix from the
        // example above, this gives "com.m7.wide.struts.resources.facet-resources".
        return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + FACET_RSRC_FILE_NAME;
    }
    
    /**
     * Return the base name for the Tiles resource bundle.
     * @return The Tiles resource bundle base name.
     */
    public static String tilesBaseName() {
        // Built like facetBaseName but with "tiles-resources". This names the bundle itself, not
        // the Tiles stem keys above.
        return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + TILES_RSRC_FILE_NAME;
    }
    
    /**
     * Return the base name for the Validation resource bundle.
     * @return The Validation resource bundle base name.
     */
    public static String validationBaseName() {
        // Same construction, ending in "validation-resources".
        return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + VALIDATION_RSRC_FILE_NAME;
    }
    
    /**
     * Return the base name for the HTML resource bundle.
     * @return The HTML resource bundle base name.
     */
    public static String htmlBaseName() {
        // Same construction, ending in "html-resources".
        return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + HTML_RSRC_FILE_NAME;
    }

    /**
     * Return the base name for the Action resource bundle.
     * @return The Action resource bundle base name.
     */
    public static String actionBaseName() {
        // Same construction, ending in "action-resources".
        return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + ACTION_RSRC_FILE_NAME;
    }
    
    /**
     * Return the base name for the Converter resource bundle.
     * @return The Converter resource bundle base name.
     */
    public static String converterBaseName() {
        // Same construction, ending in "converter-resources".
        return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + CONVERTER_RSRC_FILE_NAME;
    }
    
    /**
     * Return the base class for the resource bundle.
     * @return The resource bundle base class.
     */
    public static Class baseClass() {
        // Returns this class itself, the same class whose name the base names are built from and
        // through whose getResource icons are loaded.
        return ResourceKeys.class;
    }

    /**
     * Return the URL for the icon corresponding to the specified base resource key.
     * @param baseResourceName A resource key.
     * @return The corresponding icon URL.
     */
    public static URL getTreeNodeIconUrl(String baseResourceName) {
        // Builds the icon key from the stem, for example "formBeanBase" to "formBeanBase.icon". A
        // null argument becomes "null.icon" through string concatenation.
        String iconResourceName = baseResourceName + ResourceKeys.ICON_RESOURCE_EXTENSION;
        // The icon key is always read from the main bundle named by baseName(), never from the
        // Tiles, facet or other bundles, so every tree-node icon entry belongs in the main bundle.
        String iconLocation = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), iconResourceName);
        // Class.getResource resolves a location without a leading slash relative to this class's
        // package, and one starting with "/" from the classpath root. It returns null when no such
        // resource exists, so callers get null rather than an exception for an absent image.
        return ResourceKeys.class.getResource(iconLocation);
    }
    
    /**
     * Return the resource key for the label corresponding to the specified base resource key.
     * @param baseResourceName A resource key.
     * @return The corresponding label key.
     */
    public static String getTreeNodeLabelKey(String baseResourceName) {
        // Only builds the key, for example "actionMappingBase" to "actionMappingBase.label".
        // Unlike the icon method it does no lookup, so the caller fetches the text itself. A null
        // argument gives "null.label".
        return baseResourceName + ResourceKeys.LABEL_RESOURCE_EXTENSION;
    }
}
