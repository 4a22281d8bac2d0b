/*
 * Edits a Tiles definition tag, adding a two-page insert wizard and extra actions. The first
 * wizard page takes the definition's attributes and only lets the user go on when the name is set
 * and not already used in the module's tiles configuration, and a path or extends value is given.
 * Leaving that page copies the attributes onto the element. TileParamValuesPage then reads those
 * attributes to list template parameters, and on finish the kept put elements are appended as
 * children before the insert fragment is built.
 */
package com.m7.wide.struts.tiles.config;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.action.ShowDependenciesSwingAction;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileParamValuesPage;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditorEvent;
import com.m7.wide.tagedit.TagEditorListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefinitionTagEditor extends DefaultTagEditor {
	
    public DefinitionTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }
    
    public DocFragmentElem getInsertFragment() {
        // Cancelling the wizard returns null, so nothing is inserted.
        if (!WizardDialog.interact(new DefinitionTagWizard())) {
            return null;
        }
        return createInsertFragment();
    }

    public List getActions() {
    	List actions = new ArrayList();
		DefinitionElem definition = (DefinitionElem) getElement();
	
		// The view action always comes first; the dependencies action is added only when there is
		// an artifact manager and the document belongs to a module.
		actions.add(new ViewTileAction(definition));
	
		Document document = definition.getDocument();
	    StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
		String moduleName = plugin.getModuleName(document.getDocumentUrl());
		
		StrutsArtifactMgr artifactMgr = plugin.getStrutsArtifactMgr();
		if (artifactMgr != null && moduleName != null) {
			IArtifact artifact = artifactMgr.getTileArtifact(moduleName, definition.getName());
			actions.add(new ShowDependenciesSwingAction(artifact));
		}
	
		// Base editor actions come last.
		actions.addAll(super.getActions());
        return actions;
    }
    
    
    private class DefinitionTagWizard extends Wizard {
        
        private TilePropsPage mTilePropsPage;
        private TileParamValuesPage mTileParamValuesPage;
        
        public DefinitionTagWizard() {
            super();
            this.setWindowTitle(StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.tilesBaseName(),
                    "taglib.tiles-config.definition.wizard.title"));
            mTilePropsPage = new TilePropsPage();
            // Both pages work on the same element, so the attributes copied when the first page is
            // exited are what the second page reads.
            mTileParamValuesPage = new TileParamValuesPage ((TagElem) getElement());
            addPage (mTilePropsPage);
            addPage (mTileParamValuesPage);
            setHelpId (DefinitionTagEditor.this.getHelpId());
        }

        public boolean performFinish() {
            TagElem tag = (TagElem) getElement();
            // Attributes are written again, then only the puts that TileParamValuesPage kept are
            // appended, so the definition stores just complete values that differ from the
            // inherited ones.
            tag.setAttributeValues (getEditedAttrValues());
            List children = mTileParamValuesPage.getTagsList();
            if (!children.isEmpty()) {
                for (int i = 0, size = children.size(); i < size; i++) {
                    tag.appendChild ((DocumentElement) children.get(i));
                }
            }
            return true;
        }
        
    }
    
    private class TilePropsPage extends WizardPage {
        
        private JTextField mNameField;
        
        public TilePropsPage() {
            super("TilePropsPage");
            this.setTitle(StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.tilesBaseName(),
                    "taglib.tiles-config.definition.wizard.tilePropsPage.title"));
            this.setDescription(StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.tilesBaseName(),
                    "taglib.tiles-config.definition.wizard.tilePropsPage.desc"));
            // The page starts incomplete, so the wizard cannot advance until checkPageComplete
            // accepts the input.
            setPageComplete (false);
        }
        
        private void checkPageComplete () {
            // Make sure that the name is available and not a duplicate.
            Document document = DefinitionTagEditor.this.getElement().getDocument();
            StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin
                    ("com.m7.webapp.plugin.struts");
            CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);
            String error = null;
            String name = mNameField.getText();
            if (name == null || name.length() == 0) {
                error = StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.tilesBaseName(),
                        "taglib.tiles-config.definition.wizard.tilePropsPage.noName");
            }
            else if (ctc.getDefinition(name) != null) { // case sensitive
                error = StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.tilesBaseName(),
                        "taglib.tiles-config.definition.wizard.tilePropsPage.duplicateName",
                        name);
            }
            else {
                // Make sure that the path attribute or the extends attribute is specified.
                AttributeValue extendsValue = getAttrEditor(DefinitionElem.EXTENDS_ATTR).getValue();
                AttributeValue pathValue = getAttrEditor(DefinitionElem.PATH_ATTR).getValue();
                // Either attribute is enough, because a definition with only extends takes its
                // template from its base.
                if (extendsValue == null && pathValue == null) {
                    error = StrutsResourceUtil.getInstance().getMessage(
                            ResourceKeys.tilesBaseName(),
                            "taglib.tiles-config.definition.wizard.tilePropsPage.noTemplate");
                }
            }
            // The first failing check wins, in the order empty name, duplicate name, then missing
            // path and extends.
            if (error != null) {
                this.setError(error);
                this.setPageComplete(false);
                return;
            }
            // On success, the description replaces any earlier error message.
            setMessage(getDescription());
            setPageComplete(true);
        }

        protected void createContents() {
            this.setLayout(new BorderLayout());
            this.setBorder(EMPTY_BORDER);
            // Any attribute edit in the panel rechecks the page.
            JPanel panel = getInsertPanel (new TagEditorListener() {
                public void tagModified(TagEditorEvent event) {
                    checkPageComplete();
                }

                public void attrEditorFocusGained (AttrEditor e) {
                    // Do nothing
                }
            });
            add (panel, BorderLayout.NORTH);
            AttrEditor nameEditor = getAttrEditor(DefinitionElem.NAME_ATTR);
            // The name editor's first component is cast to a text field. Typing in it rechecks the
            // page on each insertion or removal, while changedUpdate, which reports attribute
            // changes, is ignored.
            mNameField = (JTextField) nameEditor.getEditorComponents().get(0);
            mNameField.getDocument().addDocumentListener (new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    checkPageComplete();
                }
                public void removeUpdate(DocumentEvent e) {
                    checkPageComplete();
                }
                public void changedUpdate(DocumentEvent e) {
                }
            });
        }
        
        public Dimension getPreferredSize() {
            // Uses the size of the parameters page so both wizard pages are the same size.
            return TileParamValuesPage.preferredPageSize();
        }
        
        /**
         * Must run before the parameters page is entered, because its entering reads the extends
         * and path attributes from the element to build its description and rows.
         */
        public void exited() {
            // Transfer the edited attribute values to the tag.
            getElement().setAttributeValues (getEditedAttrValues());
        }
        
    }

}
