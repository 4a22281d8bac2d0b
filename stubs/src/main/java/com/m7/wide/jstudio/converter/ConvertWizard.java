// Stand-in for the host IDE framework: the wizard that converts a page's HTML tags to a plug-in's tags.
package com.m7.wide.jstudio.converter;

import java.net.URL;

import com.m7.swing.wizard.Wizard;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;
import com.m7.wide.jstudio.newwizards.PluginWizardSupport;

/**
 * The host gives the wizard its web app and the page (setLocation); the controller makes the
 * pages (a form page and a fields page per form, then the properties page) and, on finish,
 * converts the page and saves it.
 */
public abstract class ConvertWizard extends Wizard {
	private WebApp mWebApp;
	private URL mLocation;
	private ConvertController mController;

	public ConvertWizard() {
	}

	public abstract String getTitle();

	public abstract ConvertController createConverterController(URL locationUrl);

	public abstract String getPluginType();

	/** The web app and the page to convert. */
	public void init(WebApp webApp, URL location) {
		mWebApp = webApp;
		mLocation = location;
	}

	public WebApp getWebApp() { return mWebApp; }
	public URL getLocation() { return mLocation; }

	public WebAppPlugin getPlugin() {
		return mWebApp == null ? null : mWebApp.getPlugin(getPluginType());
	}

	/** Why the wizard cannot run when the plug-in is off; null when it can. */
	protected String getDisabledPluginError() {
		return PluginWizardSupport.getDisabledPluginError(getPlugin());
	}

	public String getAvailabilityError() {
		return getDisabledPluginError();
	}

	public ConvertController getConverterController() {
		if (mController == null) mController = createConverterController(mLocation);
		return mController;
	}

	public void addPages() {
		getConverterController().addPages();
	}

	public boolean performFinish() {
		return getConverterController().convert();
	}
}
