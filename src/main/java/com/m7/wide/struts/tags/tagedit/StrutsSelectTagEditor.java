/*
 * Extends the generic select tag editor for Struts with an insert wizard and with handling for an
 * optionsCollection child. The wizard shows the select page, an optional choice page, the option
 * page and an optional optionsCollection page. Pages for optionsCollection appear only when
 * TagEditorFactory returns an editor for a working optionsCollection element. That element is an
 * existing child of the select, or a new one appended to a clone of the select rather than to the
 * select itself. The options attribute gets its own editor, which opens an optionsCollection
 * wizard when the select already has such a child. Its changes are fired as a tag editor event
 * that carries the edited element.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.attredit.BeanPropAttrEditor;
import com.m7.wide.jstudio.tags.tagedit.SelectTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.FormBeanPropAttrEditor;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorEvent;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.tagedit.TagEditorListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Tag Editor for the Struts select tag.
 */

public class StrutsSelectTagEditor extends SelectTagEditor {

    protected static final String NAME_ATTR               = "name";
    protected static final String OPTIONS_COLLECTION_TAG = "optionsCollection";
    /**
     * Used both as the name of OptionsCollectionPage and as the name ChoicePage.getNextPage asks
     * for, so the two must match; it equals the tag name string.
     */
    protected static final String OPTIONS_COLLECTION_PAGE = "optionsCollection";
    protected static final String CHOICE_PAGE             = "choice";
    
    public StrutsSelectTagEditor(DocumentElement elem, TagEditInfo editInfo) {
        super(elem, editInfo);
    }


    // Traverses child elements for <optionsCollection> element
    // @returns the first one or null if has none.
    private DocumentElement getFirstOcElem(DocumentElement elem) {
        DocumentElement childElem;
        TagElem optionsCollectionElem;
        
        int childCount = elem.getChildrenCount();
        for (int i = 0; i < childCount; i++) {
            childElem = elem.getChild(i);
            if (childElem instanceof TagElem) {
                optionsCollectionElem = (TagElem) childElem;
                // Only direct children are checked, matched by tag definition name and not by
                // prefix; non-tag children are skipped.
                if (OPTIONS_COLLECTION_TAG.equals(optionsCollectionElem.getTagDefinition().getName())) {
                    return childElem;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns the first existing optionsCollection child, which still carries its attributes for
     * editing, or a new one whose parent is a clone of the given element; getOcElem later detaches
     * it from that parent.
     */
    private DocumentElement createOcElem(DocumentElement parent) {
        DocumentElement ocElem = getFirstOcElem(parent);
        if (ocElem == null) {
            // None yet: create one under a clone of the parent
            DocumentElement cloneElem = (DocumentElement) parent.clone();
            // The clone's prefix is reused so the new tag carries the same prefix as the select.
            ocElem = cloneElem.getDocument().createTagElement(DocumentElement.TAG, cloneElem.getTagPrefix(), OPTIONS_COLLECTION_TAG);
            ocElem.setModelOffset(cloneElem.getModelOffset());
            cloneElem.appendChild(ocElem);
        }
        return ocElem;
    }
    
    protected AttrEditor createFieldEditor(TagAttribute ta) {
    
        // options attribute
        if ("options".equals(ta.getName())) {
            return new StrutsOptionsAttrEditor(getElement(), ta);
        }
            
        return super.createFieldEditor(ta);
    }
    
    /**
     * Changes from the options editor bypass the superclass handling: the event carries the
     * editor's element as its fragment.
     */
    protected void fieldChanged(AttrEditor attrEditor) {
        if (attrEditor instanceof StrutsOptionsAttrEditor) {
            TagEditorEvent event = new TagEditorEvent(this);
            event.setDocFragment(new DocFragmentElem(((StrutsOptionsAttrEditor) attrEditor).getElement()));
            fireTagEditorEvent(event);
            return;
        }
        super.fieldChanged(attrEditor);
    }


    /**
     * Returns null when the dialog is cancelled. Otherwise finish must run before
     * createInsertFragment, because it writes the edited attributes and the chosen child elements
     * into the element that the fragment is built from.
     */
    public DocFragmentElem getInsertFragment() {

        TagWizard wizard = new TagWizard();

        WizardDialog insertWizard = new WizardDialog(wizard);
        insertWizard.pack();
        insertWizard.setVisible(true);

        if (insertWizard.isCancelled()) {
            return null;
        }
        else {
            wizard.finish();
            return createInsertFragment();
        }
    }
    

    protected BeanPropAttrEditor createBeanPropAttrEditor(TagAttribute ta) {
        // Inside a form, offer the form bean properties
        if (getTagEditInfo().getEditorParamValue("inForm") != null) {
            FormBeanPropAttrEditor editor = new FormBeanPropAttrEditor(getElement(), ta);
            editor.setFilter(getBeanFilter());
            return editor;
            
        } else {
            return super.createBeanPropAttrEditor(ta);
        }
    }


    class TagWizard extends Wizard {
        SelectPage mSelectPage;
        ChoicePage mChoicePage;
        OptionsPage mOptionsPage;
        OptionsCollectionPage mOptionsCollectionPage;
        
        public TagWizard() {
            mSelectPage = new SelectTagEditor.SelectPage(StrutsSelectTagEditor.this, this);
            addPage(mSelectPage);
            
            // Choice of generating an <option> or <optionsCollection>
            // but not if no TagEditor is available for <optionsCollection>
            DocumentElement ocElem = createOcElem(getElement());
            TagEditor tagEditor = TagEditorFactory.createTagEditor((TagElem) ocElem);
            // With a null editor, mChoicePage stays null, and finish then always takes the options
            // branch.
            if (tagEditor != null) {
                mChoicePage = new ChoicePage(this);
                addPage(mChoicePage);
            }

            mOptionsPage = new SelectTagEditor.OptionsPage(StrutsSelectTagEditor.this, this);
            addPage(mOptionsPage);
            
            if (tagEditor != null) {
                mOptionsCollectionPage = new OptionsCollectionPage(this, ocElem, tagEditor);
                addPage(mOptionsCollectionPage);
            }
            
            String title = StrutsResourceUtil.getInstance().getMessage(
                    com.m7.wide.jstudio.resources.ResourceKeys.baseName(), "insertTagDlgTitle", getElement().getTagDefinition().getDisplayName());
            setWindowTitle(title);

            setHelpId(StrutsSelectTagEditor.this.getHelpId());
        }

        // Finish is allowed only once the edited attribute values are available
        public boolean performFinish() {
            // A null map from getEditedAttrValues blocks finishing; any map, even an empty one,
            // allows it.
            Map attrValues = getEditedAttrValues();
            if (attrValues == null) {
                return false;       // not ready to finish
            }

            return true;
        }

        // Applies the edited attributes and adds the chosen child elements
        public void finish() {
            // This does the name and value attributes.
            // Proceed to either option or ocElem below
            getElement().setAttributeValues(getEditedAttrValues());


            // Option element is to be generated:
            // This is the fallback in case there is no <optionsCollection> capability provided.
            if (mChoicePage == null || mChoicePage.isOption()) {
                List newOptions = mOptionsPage.getProperties();
                int newCount = newOptions.size();
                for (int i = 0; i < newCount; i++) {
                    SelectTagEditor.OptionObject obj = (SelectTagEditor.OptionObject) newOptions.get(i);
                    // updateOptionElem writes the option's editor values into its element before
                    // that element is appended to the select.
                    TagElem tagElem = obj.getOptionElem();

                    // Set attribute values from editors
                    obj.updateOptionElem(tagElem);

                    getElement().appendChild(new DocFragmentElem(tagElem));
                }
            }
            
            
            // Generate an optionsCollection element
            else if (mChoicePage.isOptionsCollection()) {
                // A null result means the page never recorded a modification, so no
                // optionsCollection element is appended.
                DocumentElement ocElem = mOptionsCollectionPage.getOcElem();
                if (ocElem != null) {
                    getElement().appendChild(new DocFragmentElem(ocElem));       // has been configured by OptionsCollectionPage
                }
            }
        }
    }
    

    class StrutsOptionsAttrEditor extends OptionsAttrEditor {

        public StrutsOptionsAttrEditor(DocumentElement elem, TagAttribute ta) {
            super(elem, ta);
        }

        /**
         * Returns null when the wizard is cancelled or nothing was modified, and an empty value
         * when the optionsCollection was edited. Without an existing optionsCollection child, the
         * superclass text editing is used.
         */
        public AttributeValue customEdit() {
            // If the current value is a reference to an option collection, then show the user that rather than giving
            // them the textual content entry.
            DocumentElement ocElem = getFirstOcElem(getElement());      // look for existing <optionsCollection> element
            if (ocElem != null) {
                OptionsCollectionWizard wizard = new OptionsCollectionWizard(getElement());
                WizardDialog dlg = new WizardDialog(wizard);
                dlg.pack();
                dlg.setVisible(true);
                if (dlg.isCancelled()) {
                    return null;
                } else {
                    return wizard.finish();
                }
            }
            else {
                return super.customEdit();
            }
        }
        
        /**
         * The valueStr argument is ignored. The field shows the name attribute of the existing
         * optionsCollection child, or an empty string when there is none, and the inherited
         * mKeepValue flag is set to match.
         */
        protected void setEditorComponentValue(String valueStr) {
            DocumentElement ocElem = getFirstOcElem(getElement());      // look for existing <optionsCollection> element
            if (ocElem != null) {
                mKeepValue = true;
                super.setEditorComponentValue(ElementUtil.getFixedAttrValue(ocElem, NAME_ATTR));            // show name collection name
            }
            else {
                mKeepValue = false;
                super.setEditorComponentValue("");      // no collection
            }
        }
    }

    
    // Choose the kind of tag element to generate
    class ChoicePage extends WizardPage {
        
        private JRadioButton mOptionChoice;
        private JLabel mOptionLabel;
        private JRadioButton mOcChoice;
        private JLabel mOcLabel;
        
        /**
         * The radio buttons are only created in createContents, so isOption, isOptionsCollection
         * and getNextPage depend on it having run.
         */
        public ChoicePage(Wizard wizard) {
            super(CHOICE_PAGE);
            setWizard(wizard);

            setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "select.option.choice"));
            setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "select.option.choice.description"));
        }
        
        public boolean isOption() {
            return mOptionChoice.isSelected();
        }
        
        public boolean isOptionsCollection() {
            return mOcChoice.isSelected();
        }


        protected void createContents() {
            setLayout(new BorderLayout());

            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(EMPTY_BORDER);
            
            int row = 0;
            // Four rows in a grid: each radio button sits at a left inset of 4 and its description
            // label at a left inset of 24. The last filler panel takes all spare vertical weight,
            // which keeps the rows at the top.
            mOptionChoice = new JRadioButton(
                StrutsResourceUtil.getInstance().getMessage(com.m7.wide.jstudio.resources.ResourceKeys.baseName(), "select.options"));
            panel.add(mOptionChoice, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 4, 2, 4), 0, 0));
            row++;
        
            mOptionLabel = new JLabel(
                StrutsResourceUtil.getInstance().getMessage(com.m7.wide.jstudio.resources.ResourceKeys.baseName(), "select.options.description"));
            panel.add(mOptionLabel, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 24, 2, 4), 0, 0)); 
            row++;
        
            mOcChoice = new JRadioButton(
                StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "select.optionsCollection"));
            panel.add(mOcChoice, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 4, 2, 4), 0, 0));
            row++;
        
            mOcLabel = new JLabel(
                StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "select.optionsCollection.description"));
            panel.add(mOcLabel, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 24, 2, 4), 0, 0));
            row++;
        
            panel.add(new JPanel(), new GridBagConstraints(1, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));     // blank filler panel
        
            // The ButtonGroup makes the two choices exclusive, and option is preselected, so
            // isOption is true unless the user picks optionsCollection.
            ButtonGroup bg = new ButtonGroup();
            bg.add(mOptionChoice);
            bg.add(mOcChoice);
            mOptionChoice.setSelected(true);        // default
            
            add(panel, BorderLayout.CENTER);
        }

        public WizardPage getNextPage() {
            if (mOptionChoice.isSelected()) {
                // The option page is looked up by the name "option", which must match the name the
                // superclass OptionsPage registers under.
                return getWizard().getPage("option");
            } else {
                return getWizard().getPage(OPTIONS_COLLECTION_PAGE);
            }
        }
    }
    
    
    // Wizard shows pages to create a new or edit existing optionsCollection element
    public class OptionsCollectionWizard extends Wizard {
        private OptionsCollectionPage mOcPage;
        private DocumentElement mElement;
        
        public OptionsCollectionWizard(DocumentElement elem) {
            mElement = elem;
            
            // The first element, taken from the editor's own element, is only used to obtain a tag
            // editor. The page then edits the element found or created under mElement. When no
            // editor is returned, no page is added and the window title is not set.
            DocumentElement ocElem = createOcElem(StrutsSelectTagEditor.this.getElement());         // create new or get existing (with name attr etc. for editing)
            TagEditor tagEditor = TagEditorFactory.createTagEditor((TagElem) ocElem);
            if (tagEditor != null) {
                ocElem = createOcElem(mElement);     // element edited by the page
                mOcPage = new OptionsCollectionPage(this, ocElem, tagEditor);
                addPage(mOcPage);
            }

            if (mOcPage != null)
                setWindowTitle(mOcPage.getTitle());
            
            setHelpId(StrutsSelectTagEditor.this.getHelpId());
        }
        
        
        public boolean performFinish() {
            return true;
        }
        
        public AttributeValue finish() {
            // An empty value signals an edit to customEdit's caller. An unmodified page yields
            // null, the same result as a cancel.
            if (mOcPage.isModified()) {
                return new AttributeValue("");          // user edited the optionsCollection
            } else {
                return null;
            }
        }
    }
    
    class OptionsCollectionPage extends WizardPage implements TagEditorListener {
        
        DocumentElement mOcElem;
        TagEditor mTagEditor;
        /**
         * Set only by tagModified; getOcElem and isModified report it.
         */
        boolean mModified = false;
        
        public OptionsCollectionPage(Wizard wizard, DocumentElement ocElem, TagEditor te) {
            super(OPTIONS_COLLECTION_PAGE);
            
            mOcElem = ocElem;
            mTagEditor = te;
                        
            setWizard(wizard);

            setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "select.optionsCollection"));
            setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "select.optionsCollection.description"));
        }
        

        /**
         * When modified, the element is removed from its current parent (the clone or the select)
         * so the caller can append it to the select. An unmodified element yields null.
         */
        DocumentElement getOcElem() {
            if (mModified) {
                if (mOcElem.getParent() != null) {
                    mOcElem.getParent().removeChild(mOcElem);       // remove from parent where it is temp
                }
                return mOcElem;
            } else {
                return null;
            }
        }
        
        boolean isModified() {
            return mModified;
        }


        protected void createContents() {
            TagEditInfo.DialogInfo dlgInfo = mTagEditor.getTagEditInfo().getModifyDialogInfo();
            List list = dlgInfo.getFieldGroups();
            // The first field group of the modify dialog is made borderless; this requires the
            // dialog info to have at least one group.
            TagEditInfo.FieldGroup group = (TagEditInfo.FieldGroup)list.get(0);          // the first group
            group.setBorderless(true);
            // This page is passed to getModifyPanel, and the returned panel is placed at the top
            // of the page.
            JPanel tagPanel = mTagEditor.getModifyPanel(this, true, false);   // builds and inits components
            tagPanel.setBorder(EMPTY_BORDER);

            setLayout(new BorderLayout());
            add(tagPanel, BorderLayout.NORTH);
            
        }
        
        // TagEditorListener interface
        // This will be called on updates to the temp ocElem during editing
        public void tagModified(TagEditorEvent event) {
            Map attrValues = event.getAttrValues();
            // Events without attribute values are ignored and leave mModified unchanged; otherwise
            // the values are copied onto the working element.
            if (attrValues != null) {
                mOcElem.setAttributeValues(attrValues);
                mModified = true;
            }
        }

        /**
         * Focus changes need no handling here, so this listener method is empty.
         */
        public void attrEditorFocusGained(AttrEditor attrEditor) {
        }

    }
}
