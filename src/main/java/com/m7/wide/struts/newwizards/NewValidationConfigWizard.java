/*
 * Supplies the new-configuration wizard for the Struts validator plugin. The superclass receives
 * the validator plugin element, and this class fills in the window title, the default file name
 * for a module, and the template URL used to seed the new file. The template depends on the Struts
 * version reported by the plugin. A nested class hands a fresh wizard to the Swing wizard wrapper
 * so that it can be offered through the Eclipse INewWizard interface.
 */
package com.m7.wide.struts.newwizards;

import com.m7.util.UrlUtil;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.net.URL;

import org.eclipse.ui.INewWizard;

/********************************************************************************
 * Wizard for Creating a new Validation Configuration
 ********************************************************************************/
public class NewValidationConfigWizard extends NewPluginConfigWizard
   {

   /**
    * The window title is looked up in the action resource bundle under a fixed key, so that key
    * must exist in the bundle.
    */
   public NewValidationConfigWizard()
      {
      super( PluginElem.VALIDATOR_PLUGIN );
      setWindowTitle( StrutsResourceUtil.getInstance().getMessage( ResourceKeys.actionBaseName(), "newWizard.validationConfig.windowTitle" ) );
      }

   /**
    * The default module has an empty name and gets "validation". A module named "admin" gets
    * "validation-admin". A null module name would throw here, because length() is called on it.
    */
   protected String getDefaultConfigFileName( String moduleName )
      {
      return moduleName.length() != 0 ? "validation-" + moduleName : "validation";
      }


   protected URL getTemplateFileUrl()
      {
      // getPlugin() must return a StrutsPlugin here, otherwise the cast throws ClassCastException.
      StrutsPlugin plugin = (StrutsPlugin)getPlugin();
      int strutsVersion = plugin.getStrutsVersion();
      String fileName;
      // Only a version value of exactly STRUTS_1_2 picks the 1.2 template. Every other value, including
      // ones not yet known, falls back to the 1.1 template.
      if (strutsVersion == StrutsPlugin.STRUTS_1_2)
         fileName = "validation_1_2.xml";
      else
         fileName = "validation_1_1.xml";
      // The chosen file name is resolved against the plugin's metadata URL, for example to
      // "templates/validation_1_2.xml" under the plugin root.
      return UrlUtil.resolveUri( plugin.getMetaData().getUrl(), "templates/" + fileName );
      }


   /********************************************************************************
    * Wrapper for Eclipse
    ********************************************************************************/
   public static class EclipseNewValidationConfigWizard extends SwingWizardWrapper implements INewWizard
      {

      /**
       * Each Eclipse wrapper owns its own newly constructed wizard, so no state is shared between
       * wizard sessions.
       */
      public EclipseNewValidationConfigWizard()
         {
         super( new NewValidationConfigWizard() );
         }

      }

   }
