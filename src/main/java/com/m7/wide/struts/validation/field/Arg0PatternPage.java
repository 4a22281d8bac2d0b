/*
 * Wizard page for viewing and changing the project property that holds the arg0 pattern used by
 * FormFieldsWizard. The constructor reads the current property value and treats an empty string
 * the same as a missing one. createContents lays out a label, a text field prefilled with that
 * value, and an HTML help pane whose link opens a longer description in a dialog. When the page is
 * left, exited writes the field's text back to the project only if it differs from the last stored
 * value, mapping empty text to null in the same way.
 */
package com.m7.wide.struts.validation.field;

import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.util.SwingUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Arg0PatternPage extends WizardPage {
    public Arg0PatternPage(WebApp webApp) {
        super("Arg0PatternPage");

        mWebApp = webApp;

        mOldProp = webApp.getProject().getProperty(FormFieldsWizard.ARG0_PATTERN_PROJ_PROP);
        // Empty and absent values are both normalised to null, so exited sees them as equal and
        // does not write a change.
        if (mOldProp != null && mOldProp.length() == 0) {
            mOldProp = null;
        }
        setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.field.addFields.arg0PageTitle"));
        setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.field.addFields.arg0PageDesc"));
    }

    protected void createContents() {
        JTextPane tellMeMorePane = SwingUtil.createHtmlPane(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.validationBaseName(), "editor.field.addFields.arg0PageTellMeMore"));
        tellMeMorePane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks react; hover events on the link are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    JTextPane descPane = SwingUtil.createHtmlPane(StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.validationBaseName(), "editor.field.addFields.arg0PageLongDesc"));
                    JScrollPane scrollPane = new JScrollPane(descPane);
                    // The fixed preferred size keeps a long description inside a scroll area
                    // instead of letting it size the dialog.
                    scrollPane.setPreferredSize(new Dimension(400, 250));
                    MessageDialog dlg = new MessageDialog(MessageDialog.INFORMATION, MessageDialog.OK, scrollPane);
                    dlg.interact();
                }
            }
        });

        JComponent patternLabel = new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.field.addFields.arg0PagePatternLabel"));

        // A null initial value gives an empty field; 30 columns sets the field's preferred width.
        mPropPatternField = new JTextField(mOldProp, 30);

        setLayout(new GridBagLayout());
        // Grid layout: row 0 holds the label and the field, and row 1 holds the help pane spanning
        // both columns. Only the field and the help pane take extra width, and only the help pane
        // takes extra height.
        add(patternLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(15, 10, 2, 4), 0, 0));
        add(mPropPatternField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 4, 2, 4), 0, 0));
        add(tellMeMorePane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 6, 2, 4), 0, 0));
    }

    @Override
    public void exited() {
        // Relies on createContents having run first; until then the field is null.
        String newProp = mPropPatternField.getText();
        if (newProp != null && newProp.length() == 0) {
            newProp = null;
        }
        // Example: old value "x" and a cleared field give newProp null, which differs from "x", so
        // the property is set to null.
        if (!ObjectUtil.equalObjects(newProp, mOldProp)) {
            try {
                mWebApp.getProject().setProperty(FormFieldsWizard.ARG0_PATTERN_PROJ_PROP, newProp);
            } catch (IOException ioe) {
                // A failed write is only logged, and leaving the page continues.
                LogMgr.getUnhandledExceptionLogger().error("Arg0PatternPage.exited", ioe);
            }
            // Recorded even when the write threw, so a later exit with the same text does not try
            // to write again.
            mOldProp = newProp;
        }
    }

    private WebApp mWebApp;

    /**
     * Built in createContents and read back in exited.
     */
    private JTextField mPropPatternField;

    /**
     * Last value taken as stored in the project; null stands for both absent and empty.
     */
    private String mOldProp;
}
