// Stand-in for the host IDE framework: a wizard that adds something to a web app (a plug-in's "new" wizards).
package com.m7.wide.jstudio.newwizards;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

/** The host gives the wizard its web app (init) before it shows it. */
public abstract class NewArtifactWizard extends Wizard {
	private WebApp mWebApp;

	public NewArtifactWizard() {
	}

	public void init(WebApp webApp) {
		mWebApp = webApp;
	}

	public abstract String getPluginType();

	public WebApp getWebApp() {
		return mWebApp;
	}

	public WebAppPlugin getPlugin() {
		return mWebApp == null ? null : mWebApp.getPlugin(getPluginType());
	}

	protected String getDisabledPluginError() {
		return PluginWizardSupport.getDisabledPluginError(getPlugin());
	}

	/** Why the wizard cannot run; null when it can. */
	public String getAvailabilityError() {
		return getDisabledPluginError();
	}

	public WizardDialog getWizardDialog() {
		return getContainer();
	}
}
