/*
 * When a plugin tag is inserted, runs PluginWizard in a dialog and returns the fragment it builds,
 * or null if the user cancels.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.tagedit.TagEditInfo;

public class PluginTagEditor extends DefaultTagEditor {

	// Constructors
	// ------------
	public PluginTagEditor(DocumentElement elem, TagEditInfo elemTypeInfo) {
		super(elem, elemTypeInfo);
	}

	// Overrides
	// ---------
	public DocFragmentElem getInsertFragment() {
		PluginWizard wizard = new PluginWizard((PluginElem) getElement());
	    if (!WizardDialog.interact(wizard)) {
	        return null;  // cancel
	    }
		return wizard.getPluginFragment();
	}

}
