/*
 * Wizard page where the user chooses whether the generated form inserts errors, in the each or the
 * block style, and whether it inserts validation JavaScript. The Swing controls exist only after
 * createContents has run. Until then the getters return fixed defaults: true for errors and for
 * JavaScript, and false for the each and block styles. Both style getters report a radio's state
 * only while the errors check box is selected. The validation form is set by the constructor and
 * replaced through setValidationForm when the wizard's chosen action changes.
 */
package com.m7.wide.struts.tags.tagedit.form;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.FormElem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ValidationPage extends WizardPage {
    /**
     * StrutsFormWizard replaces this through setValidationForm instead of building a new page when
     * the action changes to another one with a validation form.
     */
    private FormElem mValidationForm;

    private JCheckBox mInsertErrorsCheckBox;
    private JRadioButton mInsertErrorsEachRadio;
    private JRadioButton mInsertErrorsBlockRadio;
    private JCheckBox mInsertJavaScriptCheckBox;

    /**
     * Constructor.
     */
    public ValidationPage(FormElem validationForm) {
        super("ValidationPage");

        mValidationForm = validationForm;

        setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.page.validation.title"));
        setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.page.validation.description"));
    }

    public FormElem getValidationForm() {
        return mValidationForm;
    }

    public void setValidationForm(FormElem validationForm) {
        mValidationForm = validationForm;
    }

    /**
     * Returns true before the controls exist, which matches the check box's initial selection in
     * createContents.
     */
    public boolean isInsertErrors() {
        if (mInsertErrorsCheckBox != null) {
            return mInsertErrorsCheckBox.isSelected();
        }
        return true;
    }

    /**
     * Returns false when errors are off, even if this radio is still selected, so each and block
     * both report false in that case.
     */
    public boolean isInsertErrorsEach() {
        if (mInsertErrorsEachRadio != null && isInsertErrors()) {
            return mInsertErrorsEachRadio.isSelected();
        }
        return false;
    }

    public boolean isInsertErrorsBlock() {
        if (mInsertErrorsBlockRadio != null && isInsertErrors()) {
            return mInsertErrorsBlockRadio.isSelected();
        }
        return false;
    }

    public boolean isInsertJavaScript() {
        if (mInsertJavaScriptCheckBox != null) {
            return mInsertJavaScriptCheckBox.isSelected();
        }
        return true;
    }

    protected void createContents() {

        // Set StrutsResourceUtil messages for the checkbox, radio buttons.
        mInsertErrorsCheckBox = new JCheckBox(
            StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.page.validation.insertErrors"));
        mInsertErrorsEachRadio = new JRadioButton(
            StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.page.validation.insertErrorsEach"));
        mInsertErrorsBlockRadio = new JRadioButton(
            StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.page.validation.insertErrorsBlock"));
        mInsertJavaScriptCheckBox = new JCheckBox(
            StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.page.validation.insertJavaScript"));

        // The button group keeps the two style radios mutually exclusive, so exactly one stays
        // selected once the each radio is preselected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(mInsertErrorsEachRadio);
        bg.add(mInsertErrorsBlockRadio);

        // The error style radios are only enabled while errors are inserted.
        mInsertErrorsCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean enable = (e.getStateChange() == ItemEvent.SELECTED);
                mInsertErrorsEachRadio.setEnabled(enable);
                mInsertErrorsBlockRadio.setEnabled(enable);
            }
        });
        // The check box is selected after the listener is attached, so the radios' enabled state
        // follows the check box from the start.
        mInsertErrorsCheckBox.setSelected(true);
        mInsertErrorsEachRadio.setSelected(true);
        mInsertJavaScriptCheckBox.setSelected(true);

        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(EMPTY_BORDER);

        int row = 0;
        // Single column with one row per control, rows 0 to 3. The two radios get a left inset of
        // 24 instead of 4, which indents them under the errors check box.
        panel.add(mInsertErrorsCheckBox, new GridBagConstraints(
            0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 4, 4, 0), 0, 0));
        panel.add(mInsertErrorsEachRadio, new GridBagConstraints(
            0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 24, 4, 0), 0, 0));
        panel.add(mInsertErrorsBlockRadio, new GridBagConstraints(
            0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 24, 4, 0), 0, 0));
        panel.add(mInsertJavaScriptCheckBox, new GridBagConstraints(
            0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(4, 4, 4, 0), 0, 0));

        // Placing the panel at NORTH keeps the controls at the top of the page at their preferred
        // height.
        add(panel, BorderLayout.NORTH);
    }
}
