/*
 * Builds the panel that lets the user choose which validators apply to a field, then rewrites the
 * field's working copy to match that choice. The constructor shows a prompt when the field has no
 * validators, and in both cases adds a link. Clicking the link runs promptEditValidators. That
 * method opens a checklist of every validator in the compound config, adds the transitive depends
 * of each checked one, and diffs the result against the field's current names. Removals run before
 * additions: first the var and arg tags that are no longer needed are deleted, then required vars
 * and default message args are created. The owning FieldTagEditor then rebuilds its panels and
 * fires a change event.
 */
package com.m7.wide.struts.validation.field;

import com.m7.swing.ActionLabel;
import com.m7.swing.CheckedList;
import com.m7.swing.StyledToolTipText;
import com.m7.util.CollectionUtil;
import com.m7.util.SwingUtil;
import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.util.MultiChoiceDialog;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.ArgElem;
import com.m7.wide.struts.validation.CompoundValidationConfig;
import com.m7.wide.struts.validation.FieldElem;
import com.m7.wide.struts.validation.ValidatorElem;
import com.m7.wide.struts.validation.ValidatorVarInfo;
import com.m7.wide.struts.validation.VarElem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

/**
 * JPanel for letting the user edit the set of validators for this field.
 * This should always be the last panel.
 */
class EditValidatorsPanel extends AttrEditorGroupPanel {
	/**
	 * Owning tag editor. Every method reads and writes the field through its getUpdatedFieldElem
	 * working copy, not through the element in the document.
	 */
	private FieldTagEditor	mFieldTagEditor;

	public EditValidatorsPanel (FieldTagEditor fieldTagEditor, boolean formEditing, boolean modalEditing) {
		super(null, null, false, false, formEditing, modalEditing);
		mFieldTagEditor = fieldTagEditor;

		// Read from the working copy, so the label reflects validators added or removed since the
		// editor opened.
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		List validatorNames = fieldElem.getValidatorNames();
		String label;
		// With no validators, an HTML prompt naming the field's property sits above the link and
		// the "add" label is used; otherwise only the link appears, with the "edit" label.
		if (validatorNames.isEmpty()) {
			// This field has no validators.
			String message = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.addValidators", fieldElem.getProperty());
			JTextPane editValidatorsComp = SwingUtil.createHtmlPane(message);
			addComponent(editValidatorsComp);
			label = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.addValidatorsLabel");
		} else {
			// This field already has validators. The user can edit them by clicking the link.
			label = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.editValidators");
		}

		// All edits start from this click, not from construction.
		ActionLabel al = new ActionLabel(new AbstractAction(label) {
			public void actionPerformed (ActionEvent e) {
				promptEditValidators();
			}
		});
		// A 15-pixel top inset separates the link from the components above it.
		al.setBorder(new EmptyBorder(15, 0, 0, 0));
		addComponent(al);
	}

	/**
	 * Example: current [required, minlength] and chosen {required, email} give added [email] and
	 * removed [minlength]. Nothing changes when the dialog is cancelled or the chosen set equals
	 * the current one.
	 */
	private void promptEditValidators () {
		Set selNames = promptValidatorNames();
		// Null means the dialog was cancelled.
		if (selNames == null) {
			return;
		}
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		List fieldValidatorNames = fieldElem.getValidatorNames();
		List addedNames = new ArrayList();
		for (Iterator iter = selNames.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			if (!fieldValidatorNames.contains(name)) {
				addedNames.add(name);
			}
		}
		List removedNames = new ArrayList();
		for (Iterator iter = fieldValidatorNames.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			if (!selNames.contains(name)) {
				removedNames.add(name);
			}
		}

		// Returning here avoids rebuilding panels and firing a change event when nothing differs.
		if (addedNames.isEmpty() && removedNames.isEmpty()) {
			return;
		}

		// Stored sorted, so the field's order follows the sort, not the click order. This must run
		// before removeValidators, which reads getValidatorNames to decide which vars to keep and
		// so sees the new selection.
		fieldElem.setValidatorNames(CollectionUtil.sort(selNames));

		// Removal must run before addition. Removal keeps the <var> tags that a validator still on
		// the field declares, so addValidators finds those and creates only the missing ones.
		removeValidators(removedNames);
		addValidators(addedNames);

		// The panels are rebuilt because createCustomAttrPanels makes one panel per validator
		// name. The event then publishes the changed copy.
		mFieldTagEditor.reconstructPanels();
		mFieldTagEditor.fieldElemChanged();
	}
	
	/**
	 * Adds to dependents, depth first, every name reachable through depends chains. The contains
	 * check before recursing stops cycles and repeated walks, and a name unknown to the config
	 * ends its branch. Example: if a depends on b and b depends on c, a call with a adds b and c.
	 * The starting name is added only if a chain leads back to it.
	 */
	private void getValidatorDependents (String validatorName, Set dependents) {
		Document document = mFieldTagEditor.getUpdatedFieldElem().getDocument();
		CompoundValidationConfig cvc = ((StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts")).getCompoundValidationConfig(document);
		ValidatorElem validator = cvc.getValidator(validatorName);
		if (validator == null) { return; }
		
		List depends = validator.getDepends();
		int count = depends.size();
		for (int i=0; i<count; i++) {
			String dependentName = (String)depends.get(i);
			if (!dependents.contains(dependentName)) {
				dependents.add(dependentName);
				getValidatorDependents(dependentName, dependents);
			}
		}
	}

	/**
	 * Returns null on cancel. Otherwise it returns the checked names plus all their transitive
	 * depends, so a dependency the user unchecked is put back.
	 */
	private Set promptValidatorNames () {
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		Document document = fieldElem.getDocument();
		StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
		// Final, so the anonymous list can look up tooltips. Every list entry comes from this
		// map's keys, so each lookup finds a validator.
		final Map validatorMap = plugin.getCompoundValidationConfig(document).getValidatorsMap();
		List validatorNames = CollectionUtil.sort(validatorMap.keySet());
		CheckedList checkedList = new CheckedList(validatorNames) {	
			public String getObjectToolTipText (Object obj) {
				ValidatorElem validator = (ValidatorElem)validatorMap.get(obj);
				return getValidatorToolTip(validator);
			}
		};
		// The field's current names start out checked.
		checkedList.setChecked(fieldElem.getValidatorNames());

		String title = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.selectValidators.title");
		String description = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(), "editor.field.selectValidators.desc", fieldElem.getProperty());

		MultiChoiceDialog dlg = new MultiChoiceDialog(checkedList, title, description);

		dlg.setVisible(true);
		if (dlg.isCancelled()) {
			return null;
		}
		// Copied into a mutable set because dependents are added below. Order is lost here and
		// restored by the sort in promptEditValidators.
		Set checked = new HashSet(checkedList.getChecked());
		Set dependents = new HashSet();
		// Dependents collect in a separate set, because adding to checked while iterating it would
		// break the iterator.
		for (Iterator iter = checked.iterator(); iter.hasNext();) {
			String name = (String)iter.next();
			getValidatorDependents(name, dependents);
		}
		checked.addAll(dependents);
		return checked;
	}

	/**
	 * Returns null when the validator has no description; otherwise it returns the description as
	 * styled multi-line tooltip text.
	 */
	private String getValidatorToolTip (ValidatorElem validator) {
		String desc = validator.getDescription();
		if (desc == null) {
			return null;
		}
		StyledToolTipText sttt = new StyledToolTipText();
		sttt.appendMultiLine(desc, true);
		return sttt.toString();
	}

	/**
	 * For each removed validator, deletes the field's <var> tags for every var that validator
	 * declares and no validator still on the field declares, then its <arg> tags. If the validator
	 * is unknown to the config, only the arg tags are deleted.
	 */
	private void removeValidators (List removedNames) {
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		Document document = fieldElem.getDocument();
		StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");

		// The vars that the validators still on the field declare are kept.
		Set keptVarNames = new HashSet();
		// These names are already the new selection, so a var shared by a removed validator and a
		// kept one survives.
		for (Iterator kept = fieldElem.getValidatorNames().iterator(); kept.hasNext();) {
			ValidatorElem keptElem = plugin.getCompoundValidationConfig(document).getValidator((String) kept.next());
			// A kept validator missing from the config adds no var names.
			ValidatorVarInfo[] keptVars = keptElem != null ? keptElem.getValidatorVarsInfo() : null;
			for (int i = 0; keptVars != null && i < keptVars.length; i++)
				keptVarNames.add(keptVars[i].getVarName());
		}

		for (Iterator iter = removedNames.iterator(); iter.hasNext();) {
			String validatorName = (String) iter.next();

			ValidatorElem validatorElem = plugin.getCompoundValidationConfig(document).getValidator(validatorName);

			// Delete the vars of this validator.
			if (validatorElem != null) {
				// Delete all <var> tags for this validator.
				ValidatorVarInfo[] varsInfo = validatorElem.getValidatorVarsInfo();
				if (varsInfo != null) {
					for (int i=0; i < varsInfo.length; i++) {
						String varName = varsInfo[i].getVarName();
						VarElem varElem = fieldElem.getVar(varName);
						// Vars the field does not have, and vars in the kept set, are left alone.
						if (varElem != null && !keptVarNames.contains(varName)) {
							DocModifierUtil.deleteEntireTag(varElem);
						}
					}
				}
			}
			// Delete all <arg> tags for this validator.
			Collection args = fieldElem.getValidatorMsgArgs(validatorName, false).values();
			for (Iterator argIter = args.iterator(); argIter.hasNext();) {
				ArgElem argElem = (ArgElem)argIter.next();
				DocModifierUtil.deleteEntireTag(argElem);
			}
		}
	}

	/**
	 * For each added validator known to the config, creates the var tags that are required or used
	 * by the default message arg. It also creates an arg tag at the default position. Validators
	 * not in the config, or with no var info, are skipped.
	 */
	private void addValidators (List addedNames) {
		FieldElem fieldElem = mFieldTagEditor.getUpdatedFieldElem();
		Document document = fieldElem.getDocument();
		StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");

		for (Iterator iter = addedNames.iterator(); iter.hasNext();) {
			String validatorName = (String) iter.next();

			ValidatorElem validatorElem = plugin.getCompoundValidationConfig(document).getValidator(validatorName);
			if (validatorElem == null) {
				continue;
			}
			ValidatorVarInfo[] varsInfo = validatorElem.getValidatorVarsInfo();
			if (varsInfo == null) {
				continue;
			}

			for (int i=0; i < varsInfo.length; i++) {
				ValidatorVarInfo varInfo = varsInfo[i];
				String varName = varInfo.getVarName();
				int defaultArgPos = varInfo.getDefaultArgPosition();

				// Create the <var> tag if it is required or referenced by the default message arg.
				if (varInfo.isRequired() || defaultArgPos >= 0) {
					fieldElem.addVar(varName);
				}
				// Create the <arg> tag for the default message arg.
				if (defaultArgPos >= 0) {
					// Args are keyed by position. Example: if the validator already has an arg at
					// position 0 and the default position is 0, no second arg is inserted.
					if (!fieldElem.getValidatorMsgArgs(validatorName, false).containsKey(new Integer(defaultArgPos))) {
						ArgElem argElem = fieldElem.createArgTag(defaultArgPos);
						argElem.setValidatorName(validatorName);
						argElem.setVarName(varName);
						XmlDocumentUtil.insertTag(argElem, fieldElem, null);
					}
				}
			}
		}
	}
}
