/*
 * Form-based editor for a validation config document with two panes built on the same document:
 * forms first, then validators. getDefaultPaneIndex chooses the pane that opens first. It opens on
 * validators when the document has no forms and on forms otherwise.
 */
package com.m7.wide.struts.validation.editor;

import com.m7.wide.HostEditor;
import com.m7.wide.doceditor.EditorPane;
import com.m7.wide.doceditor.MultiPaneEditor;
import com.m7.wide.doceditor.form.FormBasedEditor;
import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.validation.ValidationConfigDoc;

public class ValidationConfigEditor extends FormBasedEditor {
    public ValidationConfigEditor(Document doc, HostEditor parentEditor) {
        super(doc, parentEditor);
    }

    protected MultiPaneEditor.EditorPaneCreationInfo[] getPaneCreationInfo() {
        EditorPane formPane = new ValidationFormPane(getDocument());
        EditorPane validatorPane = new ValidatorPane(getDocument());
        // This array order defines the pane indexes, so the forms pane must stay at 0 and the
        // validators pane at 1 to match the constants below.
        return new MultiPaneEditor.EditorPaneCreationInfo[] { new MultiPaneEditor.EditorPaneCreationInfo(formPane, true),
                new MultiPaneEditor.EditorPaneCreationInfo(validatorPane, true) };
    }

    public int getDefaultPaneIndex() {
        ValidationConfigDoc doc = (ValidationConfigDoc) getDocument();
        // The document must be a ValidationConfigDoc, or the cast fails.
        if (doc.getForms().isEmpty())
            return VALIDATORS_PANE_INDEX;
        return FORMS_PANE_INDEX;
    }

    /**
     * the following defines the initial active pane when a config doc is viewed
     */
    private static final int FORMS_PANE_INDEX = 0;

    /**
     * Example: a document with an empty forms list opens on index 1, the validators pane.
     */
    private static final int VALIDATORS_PANE_INDEX = 1;
}
