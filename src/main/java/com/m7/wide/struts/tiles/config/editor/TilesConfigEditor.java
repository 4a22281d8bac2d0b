/*
 * Builds a two-pane form editor over a document, with the definition pane first and the graphical
 * pane second, and also allows custom element editing while the graphical pane is active.
 */
package com.m7.wide.struts.tiles.config.editor;

import com.m7.wide.HostEditor;
import com.m7.wide.doceditor.EditorPane;
import com.m7.wide.doceditor.MultiPaneEditor;
import com.m7.wide.doceditor.form.FormBasedEditor;
import com.m7.wide.mldoc.Document;

public class TilesConfigEditor extends FormBasedEditor
{
    /**
     * Must equal the graphical pane's position in the array from getPaneCreationInfo, which is 1.
     */
    private static final int GRAPHICAL_PANE_INDEX = 1;

    public TilesConfigEditor(Document doc, HostEditor he)
    {
        super(doc, he);
    }
    
    protected MultiPaneEditor.EditorPaneCreationInfo[] getPaneCreationInfo()
    {
        EditorPane graphicalPane = new GraphicalPane(getDocument());
        EditorPane definitionPane = new DefinitionPane(getDocument());
        
        // The array order sets each pane's index, not the order the panes are created in.
        return new MultiPaneEditor.EditorPaneCreationInfo[]
            {
                // order of panes -- make sure this matches the constant stored above
                new MultiPaneEditor.EditorPaneCreationInfo(definitionPane, true),
                new MultiPaneEditor.EditorPaneCreationInfo(graphicalPane, true)
            };
    }
    
    /**
     * Custom element editing is also supported on the graphical pane
     */
    public boolean supportsCustomElemEditor()
    {
        // With the definition pane (index 0) active, only the superclass answer counts.
        return super.supportsCustomElemEditor() || 
                (getActivePaneIndex() == GRAPHICAL_PANE_INDEX);
    }    
}
