// Stand-in for the host IDE framework: the wizard page of a form to convert (its action and bean).
package com.m7.wide.jstudio.converter;

import java.util.Map;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.ValueReference;

public abstract class ConvertFormPage extends WizardPage {
	private TagElem mFormTag;
	private ConvertController mController;

	public ConvertFormPage(TagElem formTag, ConvertController controller, int index) {
		super("form" + index);
		mFormTag = formTag;
		mController = controller;
	}

	public TagElem getFormTag() { return mFormTag; }
	public ConvertController getController() { return mController; }

	/** The bean the form's fields bind to, or null. */
	public abstract ValueReference getValueReference();

	/** Whether the tag is converted. */
	public abstract boolean convertTag(String tagName);

	/** The attributes to set (null values remove) on the converted tag. */
	public abstract Map getConvertedAttributes(DocumentElement elem);
}
