// Stand-in for the host IDE framework: the wizard page of the page's own conversions (outside the forms).
package com.m7.wide.jstudio.converter;

import java.util.Map;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.mldoc.DocumentElement;

public abstract class ConvertPropertiesPage extends WizardPage {
	protected ConvertController mController;

	public ConvertPropertiesPage(ConvertController controller) {
		super("properties");
		mController = controller;
	}

	/** Whether an unprefixed tag of the page (outside the forms) is converted. */
	public abstract boolean convertTag(String tagName);

	/** The attributes to set on a tag of the page; null for none. */
	public abstract Map getConvertedAttributes(DocumentElement elem);
}
