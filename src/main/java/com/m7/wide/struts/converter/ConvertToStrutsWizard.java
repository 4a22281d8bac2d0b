/*
 * Struts conversion wizard: it supplies ConvertToStrutsController and the Struts plugin id, and
 * replaces the disabled-plugin error with a not-recommended message when the web app has the NetUI
 * plugin enabled. The nested class wraps a new instance so it can be used as an Eclipse
 * new-wizard.
 */
package com.m7.wide.struts.converter;

import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.jstudio.converter.ConvertController;
import com.m7.wide.jstudio.converter.ConvertWizard;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.net.URL;

import org.eclipse.ui.INewWizard;

public class ConvertToStrutsWizard extends ConvertWizard
{
  public ConvertToStrutsWizard()
  {
    // The window title uses the same resource key as the converter pages' titles.
    setWindowTitle(getTitle());
  }
  
  public String getTitle()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), "converter.struts.title");
  }
  
  public ConvertController createConverterController(URL locationUrl)
  {
    // The controller is built from the plugin's web app, with this wizard and the target location.
    return new ConvertToStrutsController(getPlugin().getWebApp(), this, locationUrl);
  }
  
  /**
   * Returns the Struts plugin type to validate against.
   * @see #getDisabledPluginError
   */
  public String getPluginType()
  {
    return "com.m7.webapp.plugin.struts";
  }
  
  /**
   * Returns a "not recommended" message when the WebApp has the NetUI
   * plugin enabled; otherwise falls back to the inherited error.
   */
  protected String getDisabledPluginError()
  {
    // With no web app, or with NetUI absent or disabled, the inherited error is returned.
    WebApp webApp = getWebApp();
    
    if (webApp != null)
    {
      WebAppPlugin plugin = webApp.getPlugin("com.m7.webapp.plugin.netui");
      if (plugin != null && plugin.isEnabled())
        return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
            "newWizard.notRecommended");
    }
    
    return super.getDisabledPluginError();
  }
  
  public static class EclipseConvertToStrutsWizard extends SwingWizardWrapper implements INewWizard
  {
    public EclipseConvertToStrutsWizard()
    {
      // Each Eclipse wrapper owns its own ConvertToStrutsWizard instance.
      super(new ConvertToStrutsWizard());
    }
  }
}
