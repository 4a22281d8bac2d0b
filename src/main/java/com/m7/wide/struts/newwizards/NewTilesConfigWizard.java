package com.m7.wide.struts.newwizards;

import com.m7.util.UrlUtil;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.net.URL;

import org.eclipse.ui.INewWizard;

/********************************************************************************
 * Wizard for Creating a new Tiles Configuration
 ********************************************************************************/
public class NewTilesConfigWizard extends NewPluginConfigWizard
   {

   public NewTilesConfigWizard()
      {
      // The window title set below comes from the action resource bundle, so the key must exist
      // there.
      super( PluginElem.TILES_PLUGIN );
      setWindowTitle( StrutsResourceUtil.getInstance().getMessage( ResourceKeys.actionBaseName(), "newWizard.tilesConfig.windowTitle" ) );
      }

   /**
    * Names of Tiles Configuration files include the module name, unless this is the default module.
    */
   protected String getDefaultConfigFileName( String moduleName )
      {
      // Example: module "admin" gives "tiles-admin-defs", and the default module (empty name)
      // gives "tiles-defs". A null module name throws.
      return moduleName.length() != 0 ? "tiles-" + moduleName + "-defs" : "tiles-defs";
      }


   protected URL getTemplateFileUrl()
      {
      String fileName = "templates/tiles-defs.xml";
      // The template path is resolved against the plugin's metadata URL, so the template must ship
      // inside the plugin.
      return UrlUtil.resolveUri( getPlugin().getMetaData().getUrl(), fileName );
      }


   /********************************************************************************
    * Wrapper for Eclipse
    ********************************************************************************/
   public static class EclipseNewTilesConfigWizard extends SwingWizardWrapper implements INewWizard
      {

      public EclipseNewTilesConfigWizard()
         {
         super( new NewTilesConfigWizard() );
         }
      }

   }
