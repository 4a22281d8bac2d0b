/*
 * Models a plug-in element: its className attribute and its nested set-property children, which
 * act as name/value parameters. The plug-in type is worked out lazily from the class's
 * superclasses in the web app, cached, and reset whenever the element's cache is invalidated.
 * Validation uses that type to pick the property listing configuration files, definitions-config
 * for Tiles or pathnames for the validator, and checks each comma-separated entry as a URI.
 */
package com.m7.wide.struts.config;

import com.m7.util.StringUtil;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ValidationUtil;

import java.util.List;

/**
 * Class representing a plugin tag element.
 */
public class PluginElem extends StrutsConfigTagElem {

   public PluginElem(Document doc) {
      super(doc);
   }

   // Plug-in class name accessors
   public String getClassName() {
      AttributeValue av = getAttributeValue(CLASS_NAME_ATTR);
      return (av != null ? av.getString() : null);
   }

   public void setClassName(String cn) {
      // A null class name is handed to setAttributeValue as null instead of being wrapped.
      setAttributeValue(CLASS_NAME_ATTR, (cn != null ? new AttributeValue(cn) : null));
   }

   // Plug-in property accessors
   public List<SetPropertyElem> getPluginProperties() {
      // Collects the set-property tags returned by ElementIteratorUtil for this element, typed as
      // SetPropertyElem.
      return ElementIteratorUtil.getTags(SetPropertyElem.TAG_NAME, this, SetPropertyElem.class);
   }

   public SetPropertyElem getPluginProperty(String propertyName) {
      List<SetPropertyElem> props = getPluginProperties();
      for (SetPropertyElem propElem : props) {
         // propertyName must be non-null; when several children share a name, the first in list
         // order wins.
         if (propertyName.equals(propElem.getPropertyName())) {
            return propElem;
         }
      }
      return null;
   }

   public String getPluginPropertyValue(String propertyName) {
      SetPropertyElem tag = getPluginProperty(propertyName);
      return (tag != null ? tag.getPropertyValue() : null);
   }

   public void setPluginPropertyValue(String name, String value) {
      SetPropertyElem propTag = getPluginProperty(name);
      // Updates the first matching child or, if none matches, creates a new set-property tag,
      // fills both attributes and appends it as the last child.
      if (propTag != null) {
         // update an existing property value
         propTag.setPropertyValue(value);
      } else {
         // create a new property element
         propTag = (SetPropertyElem) getDocument().createTagElement(DocumentElement.TAG, null,
               SetPropertyElem.TAG_NAME);
         propTag.setPropertyName(name);
         propTag.setPropertyValue(value);
         appendChild(propTag);
      }
   }

   public int getPluginType() {
      // Set to UNKNOWN before checking, so a plug-in with no class name or an unrelated class is
      // cached as unknown and not recomputed until invalidateCache.
      if (mPluginType == UNINITIALIZED_PLUGIN) {
         mPluginType = UNKNOWN_PLUGIN;
         JavaWebApp webApp = (JavaWebApp) getDocument().getWebApp();
         String className = getClassName();
         if (className != null) {
            // Tiles is tested before validator, so a class reported as a subclass of both is
            // classed as Tiles.
            if (webApp.isSubClass(className, TILES_PLUGIN_CLASS)) {
               mPluginType = TILES_PLUGIN;
            } else if (webApp.isSubClass(className, VALIDATOR_PLUGIN_CLASS)) {
               mPluginType = VALIDATOR_PLUGIN;
            }
         }
      }
      return mPluginType;
   }

   /**
    * Validate the tag based on the deployment descriptor semantics.
    */
   public void validate(List errors) {
      super.validate(errors);

      // Find the property listing the config files of a tiles or validator plugin
      SetPropertyElem pathsPropTag = null;
      int pluginType = getPluginType();
      if (pluginType == TILES_PLUGIN) {
         pathsPropTag = getPluginProperty(DEFINITIONS_CONFIG_PARAMETER_NAME);
      } else if (pluginType == VALIDATOR_PLUGIN) {
         pathsPropTag = getPluginProperty(PATHNAMES);
      }

      // Other plug-in types, and Tiles or validator plug-ins without that property, skip the file
      // checks.
      if (pathsPropTag != null) {
         // For example, a value of "/WEB-INF/a.xml,/WEB-INF/b.xml" is split at commas into two
         // entries, each passed to validateUri with the property tag as the error source.
         List<String> filePaths = StringUtil.strToList(pathsPropTag.getPropertyValue(),
               ',', true);
         if (filePaths != null) {
            for (int i = 0, n = filePaths.size(); i < n; i++) {
               String filePath = filePaths.get(i);
               ValidationUtil.validateUri(pathsPropTag, filePath, null, errors);
            }
         }
      }
   }

   protected void invalidateCache(boolean invalidateAttrValuesCache) {
      // Forces getPluginType to recompute on its next call, since the class name may have changed.
      mPluginType = UNINITIALIZED_PLUGIN;
      super.invalidateCache(invalidateAttrValuesCache);
   }

   /**
    * Returns the plug-in's className attribute, null when absent.
    */
   public String getClassNameForSetProperty() {
      return getClassName();
   }

   /**
    * List of the parameters in Tiles definitions files.
    */
   public static final String[][] TILES_PLUGIN_ENUMERATION = new String[][] {

   { PluginElem.DEFINITIONS_CONFIG_PARAMETER_NAME, PluginElem.DEFINITIONS_CONFIG_PARAMETER_NAME_2, String.class.getName() },

   { PluginElem.TILES_DETAILS_PARAMETER_NAME, PluginElem.TILES_DETAILS_PARAMETER_NAME_2, String.class.getName() },

   { PluginElem.PARSER_DETAILS_PARAMETER_NAME, PluginElem.PARSER_DETAILS_PARAMETER_NAME_2, String.class.getName() },

   { PluginElem.PARSER_VALIDATE_PARAMETER_NAME, PluginElem.PARSER_VALIDATE_PARAMETER_NAME_2, Boolean.class.getName() },

   { PluginElem.FACTORY_CLASSNAME_PARAMETER_NAME, PluginElem.FACTORY_CLASSNAME_PARAMETER_NAME_2, String.class.getName() }

   };

   public static final String[] LEVELS = new String[] { "0", "1", "2" };

   /**
    * The name of the tag
    */
   public static final String TAG_NAME = "plug-in";

   /**
    * The name of the plugin class name attribute
    */
   public static final String CLASS_NAME_ATTR = "className";

   public static final String PLUGIN_CLASS = "org.apache.struts.action.PlugIn";

   public static final String TILES_PLUGIN_CLASS = "org.apache.struts.tiles.TilesPlugin";

   public static final String VALIDATOR_PLUGIN_CLASS = "org.apache.struts.validator.ValidatorPlugIn";

   public static final String MODULE_AWARE = "moduleAware";

   /**
    * Property holding the Tiles definition file list that validate checks; PATHNAMES plays the
    * same role for the validator plug-in.
    */
   public static final String DEFINITIONS_CONFIG_PARAMETER_NAME = "definitions-config";

   public static final String DEFINITIONS_CONFIG_PARAMETER_NAME_2 = "definitionConfigFiles";

   public static final String TILES_DETAILS_PARAMETER_NAME = "definitions-debug";

   public static final String TILES_DETAILS_PARAMETER_NAME_2 = "debugLevel";

   public static final String PARSER_DETAILS_PARAMETER_NAME = "definitions-parser-details";

   public static final String PARSER_DETAILS_PARAMETER_NAME_2 = "parserDebugLevel";

   public static final String PARSER_VALIDATE_PARAMETER_NAME = "definitions-parser-validate";

   public static final String PARSER_VALIDATE_PARAMETER_NAME_2 = "parserValidate";

   public static final String FACTORY_CLASSNAME_PARAMETER_NAME = "definitions-factory-class";

   public static final String FACTORY_CLASSNAME_PARAMETER_NAME_2 = "factoryClassname";

   public static final String PATHNAME = "pathname";

   public static final String PATHNAMES = "pathnames";

   public static final String TILES_UTIL_IMPL_NAME = "tilesUtilImplClassname";

   /**
    * Plugin types
    */
   public static final int UNKNOWN_PLUGIN = 0;

   public static final int TILES_PLUGIN = 1;

   public static final int VALIDATOR_PLUGIN = 2;

   /**
    * Marks mPluginType as not yet computed; getPluginType never returns it because its first call
    * replaces it.
    */
   private static final int UNINITIALIZED_PLUGIN = -1;

   //
   // data members
   //

   private int mPluginType = UNINITIALIZED_PLUGIN;
}
