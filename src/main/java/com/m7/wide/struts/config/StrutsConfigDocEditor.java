/*
 * Form-based editor for struts-config documents with two panes: a configuration form pane and a
 * navigation diagram pane. Custom element editors are also offered while the diagram pane is
 * active.
 */
package com.m7.wide.struts.config;

import com.m7.wide.HostEditor;
import com.m7.wide.doceditor.MultiPaneEditor;
import com.m7.wide.doceditor.form.FormBasedEditor;
import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.config.editor.StrutsConfigPane;
import com.m7.wide.struts.diagram.NavigationViewPane;

public class StrutsConfigDocEditor extends FormBasedEditor {

    /** The struts-config document being edited. */
    protected StrutsConfigDoc mConfigDoc;

    /**
     * Must equal the position of the diagram pane in the array returned by getPaneCreationInfo.
     */
    private static final int NAVIGATION_PANE_INDEX = 1;

    public StrutsConfigDocEditor(Document doc, HostEditor hostEditor) {
        super(doc, hostEditor);
        assert(doc instanceof StrutsConfigDoc);
        // The assert checks the type only when assertions are enabled; otherwise a wrong type
        // fails here at the cast.
        mConfigDoc = (StrutsConfigDoc)doc;
    }

    protected MultiPaneEditor.EditorPaneCreationInfo[] getPaneCreationInfo() {
        StrutsConfigPane configPane = new StrutsConfigPane(getDocument());
        NavigationViewPane diagramPane = new NavigationViewPane(getDocument());

        return new MultiPaneEditor.EditorPaneCreationInfo[] {
            new MultiPaneEditor.EditorPaneCreationInfo(configPane, true),
            new MultiPaneEditor.EditorPaneCreationInfo(diagramPane, true)
        };
    }

    @Override
	public boolean supportsCustomElemEditor() {
		return super.supportsCustomElemEditor() || getActivePaneIndex() == NAVIGATION_PANE_INDEX;
	}
}
