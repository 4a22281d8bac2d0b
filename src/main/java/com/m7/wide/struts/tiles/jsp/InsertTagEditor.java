package com.m7.wide.struts.tiles.jsp;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileParamValuesPage;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditorEvent;
import com.m7.wide.tagedit.TagEditorListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

/**
 * Editor for the Tiles insert tag. It invokes a Wizard which can be used
 * to insert an insert tag. The Wizard has two pages - one for choosing
 * a tile, and the other for template parameters.
 */
public class InsertTagEditor extends DefaultTagEditor
{
    public InsertTagEditor(DocumentElement elem, TagEditInfo info)
    {
        super(elem, info);
    }

    /**
     * Gets the fragment of the insert tag that is inserted into the document.
     */
    public DocFragmentElem getInsertFragment()
    {
        InsertTagWizard wizard = new InsertTagWizard();
        
        // Cancelling the wizard yields no fragment.
        if (!WizardDialog.interact(wizard))
            return null;

        // Built after performFinish has applied attributes and children to the element.
        return createInsertFragment();
    }

    /**
     * The Wizard for insert tag.
     */
    private class InsertTagWizard extends Wizard
    {
        private TilePage mTilePage;
        private TileParamValuesPage mTileParamValuesPage;
        
        public InsertTagWizard()
        {
            setWindowTitle(StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.tilesBaseName(),
                    "taglib.tiles.insert.wizard.title"));

            mTilePage = new TilePage();
            mTileParamValuesPage = new TileParamValuesPage((TagElem)getElement());
            addPage(mTilePage);
            addPage(mTileParamValuesPage);
            setHelpId(InsertTagEditor.this.getHelpId());
        }
        
        public boolean performFinish()
        {
            TagElem tag = (TagElem)getElement();
            // Attributes are set before any children are appended.
            tag.setAttributeValues(getEditedAttrValues());
            List children = mTileParamValuesPage.getTagsList();
            // With no parameter tags the tag is self-ended; otherwise the tags are appended in
            // list order.
            if (!children.isEmpty())
            {
                int count = children.size();
                for (int i = 0; i < count; i++)
                    tag.appendChild((DocumentElement)children.get(i));
            }
            else
                tag.setSelfEnded(true);
            
            return true;
        }
    }

    /**
     * First page of the Insert tag wizard for choosing the tile to insert.
     * There are basically two ways to insert a tile: with the definition
     * attribute referring to a tile definition, or the page attribute
     * or component attribute to the jsp template used to insert the tile.
     */
    private class TilePage extends WizardPage
    {
        public TilePage()
        {
            super("TilePage");

            setTitle(StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.tilesBaseName(),
                    "taglib.tiles.insert.wizard.templatePage.title"));
            setDescription(StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.tilesBaseName(),
                    "taglib.tiles.insert.wizard.templatePage.desc"));
            // The page stays incomplete until a definition or a page is given.
            setPageComplete(false);
        }
        
        private void checkPageComplete()
        {
            String error = null;
            AttributeValue definition = getAttrEditor(InsertElem.DEFINITION_ATTR).getValue();
            
            AttributeValue page = getAttrEditor(InsertElem.PAGE_ATTR).getValue();
            // The component and template attributes name the page too.
            if (page == null)
                page = getAttrEditor(InsertElem.COMPONENT_ATTR).getValue();
            if (page == null)
                page = getAttrEditor(InsertElem.TEMPLATE_ATTR).getValue();
            if (definition == null && page == null)
            {
                error = StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.tilesBaseName(),
                        "taglib.tiles.insert.wizard.templatePage.noTemplate");
            }
            
            if (error != null)
            {
                setError(error);
                setPageComplete(false);
            }
            else
            {
                // Showing the description replaces any earlier error message.
                setMessage(getDescription());
                setPageComplete(true);
            }
        }

        protected void createContents()
        {
            setLayout(new BorderLayout());
            setBorder(EMPTY_BORDER);

            JPanel panel = getInsertPanel(new TagEditorListener() {
                public void tagModified(TagEditorEvent e)
                {
                    // Completeness is rechecked on every edit.
                    checkPageComplete();
                }
                
                public void attrEditorFocusGained(AttrEditor attrEditor)
                {
                }
            });
            add(panel, BorderLayout.NORTH);
        }
        
        public Dimension getPreferredSize()
        {
            // Uses the parameter page's size so that both wizard pages ask for the same size.
            return TileParamValuesPage.preferredPageSize();
        }
        
        public void exited()
        {
            // Leaving the page copies the edited attributes to the element that the parameter page
            // was built on.
            getElement().setAttributeValues(getEditedAttrValues());
        }
    }
    
}
