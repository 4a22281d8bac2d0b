/*
 * Tag editor for a single set-property element that makes its edits on a clone held in
 * mUpdatedTagElem. The custom panel pairs a property-name editor with a value editor whose kind
 * depends on the property name. Renaming updates the clone and fires a tag-editor event carrying a
 * whitespace-stripped copy of it. setElement re-clones the new element, and tagModified points the
 * base editor at the clone. getInsertFragment shows the insert panel in a dialog and returns a
 * fragment around the clone unless the dialog is cancelled.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.wide.jstudio.resources.ResourceKeys;
import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.tags.attredit.ComboBoxAttrEditor;
import com.m7.wide.jstudio.util.OkDialog;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.attredit.JavaTypeAttrEditor;
import com.m7.wide.jwebapp.attredit.WebInfUriAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.SetPropertyElem;
import com.m7.wide.struts.config.StrutsConfigTagElem;
import com.m7.wide.struts.tags.attredit.SetPropertyAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.struts.tags.attredit.StrutsMultiUriAttrEditor;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.AttrEditorFactory;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditorEvent;
import com.m7.wide.tagedit.TagEditorListener;
import com.m7.wide.webapp.DataType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SetPropertyTagEditor extends DefaultTagEditor
    implements TagEditorListener
{
    private SetPropertyElem mUpdatedTagElem;

    
    //------------------------------------------------------------------------------------------
    public SetPropertyTagEditor(DocumentElement elem, TagEditInfo editInfo)
    {
        super(elem, editInfo);
        // Edits made through this editor go to this clone rather than to elem.
        mUpdatedTagElem = (SetPropertyElem) elem.clone();
    }

    //------------------------------------------------------------------------------------------
    SetPropertyElem getUpdatedTagElem()
    {
        return mUpdatedTagElem;
    }
    
    //------------------------------------------------------------------------------------------
    void propertyElemChanged()
    {
        // The event carries a further clone of the working copy, wrapped in a fragment with
        // whitespace removed.
        TagEditorEvent event = new TagEditorEvent(this);
        DocFragmentElem fragment =
            new DocFragmentElem((DocumentElement) mUpdatedTagElem.clone());
        fragment.removeWhites();
        event.setDocFragment(fragment);
        fireTagEditorEvent(event);
    }

    //------------------------------------------------------------------------------------------
    private String getType() {
        // Looks up the class named by the enclosing Struts config element and returns the type
        // name of the field matching this property's name.
        SetPropertyElem setPropertyElem = getUpdatedTagElem();
        TagElem parentElem =
            StrutsAttrUtil.getEnclosingStrutsConfigTagElem(setPropertyElem);
        String classname = "";
        // When the enclosing element is not a StrutsConfigTagElem, the class name stays an empty
        // string.
        if (parentElem instanceof StrutsConfigTagElem) {
            classname = ((StrutsConfigTagElem) parentElem).getClassNameForSetProperty();
        }

        JavaWebApp jWebApp =
            (JavaWebApp) getElement().getDocument().getWebApp();
        DataType datatype = jWebApp.getDataType(classname, null);
        List fields = datatype.getDisplayFields();
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            DataType.Field field = (DataType.Field) iter.next();
            if (field.getName().equals(setPropertyElem.getPropertyName())) {
                return field.getType().getName();
            }
        }
        // Falls back to the String class name when no display field matches, for example when the
        // property name is null.
        return String.class.getName();
    }

    private AttrEditor getValueAttrEditor(SetPropertyElem elem, TagAttribute ta) {
        String name = elem.getPropertyName();
        // Unlike the standalone panel, "pathname" uses WebInfUriAttrEditor here, and any unmatched
        // name gets an editor from AttrEditorFactory built on the working copy.
        if ("pathname".equals(name)) {
            return new WebInfUriAttrEditor(elem, ta);
        }
        if ("pathnames".equals(name) || "definitions-config".equals(name)) {
            return new StrutsMultiUriAttrEditor(elem, ta) {
                protected String getFileExtensions() {
                    return "xml";
                }
            };
        }
        if ("definitions-debug".equals(name) ||
            "definitions-parser-details".equals(name)) {
            ComboBoxAttrEditor editor =
                new ComboBoxAttrEditor(PluginElem.LEVELS, elem, ta);
            editor.getComboBox().setEditable(true);
            return editor;
        }
        if ("definitions-factory-class".equals(name) ||
            "tilesUtilImplClassname".equals(name)) {
            return new JavaTypeAttrEditor(elem, ta);
        }
        return AttrEditorFactory.createAttrEditor(getUpdatedTagElem(),
                                                  ta);
    }

    //------------------------------------------------------------------------------------------
    public void tagModified(TagEditorEvent event) {
        // Calls super directly so the working copy itself becomes the base editor's element; the
        // overriding setElement would re-clone it instead.
        super.setElement(getUpdatedTagElem());
    }

    public void attrEditorFocusGained(AttrEditor attrEditor) {
    }
    
    //------------------------------------------------------------------------------------------
    protected boolean isPanelTagDependent()
    {
        return true;
    }
    
    public void setElement(DocumentElement element) {
        // The clone is taken first, so the working copy already matches the new element when the
        // base class handles it.
        mUpdatedTagElem = (SetPropertyElem) element.clone();        
        super.setElement(element);
    }
    
    //------------------------------------------------------------------------------------------
    protected AttrEditorGroupPanel[] createCustomAttrPanels(String name) {
        // Builds one panel for the working copy. Its title is the "tagPropTitle" message with the
        // tag's display name.
        SetPropertyElem setPropertyElem = getUpdatedTagElem();
        String title = StrutsResourceUtil.getInstance()
            .getMessage(ResourceKeys.baseName(), "tagPropTitle",
                        setPropertyElem.getTagDefinition().getDisplayName());

        SetPropertyPanel panel = new SetPropertyPanel(title, this,
                                                      setPropertyElem);
        // Required because the panel's constructor adds no editors.
        panel.createContent();
        return new AttrEditorGroupPanel[] { panel };
    }

    /**
     * Inner panel, separate from the package-level SetPropertyPanel. Its editors read and write
     * the outer editor's working copy.
     */
    private class SetPropertyPanel extends AttrEditorGroupPanel {
        public SetPropertyPanel(String title,
                                SetPropertyTagEditor tagEditor,
                                SetPropertyElem elem) {
            super(title, null, false, false, tagEditor.isFormEditing(),
                  tagEditor.isModal());
        }

        private void createContent() {
            SetPropertyElem setPropertyElem = SetPropertyTagEditor.this.getUpdatedTagElem();

            TagAttribute ta =
                NestedTagAttrUtil.getTagAttribute(setPropertyElem,
                                                  "property");
            // A name edit writes straight into the working copy (a null value clears the name),
            // then fires propertyElemChanged before the base attrChanged runs.
            AttrEditor editor = new SetPropertyAttrEditor(setPropertyElem, ta) {
                protected void attrChanged() {
                    SetPropertyTagEditor.this.getUpdatedTagElem().setPropertyName(
                        getValue() != null ? getValue().getString() : null);
                    SetPropertyTagEditor.this.propertyElemChanged();
                    super.attrChanged();
                }
            };
            editor.setCustom(false);
            editor.setModalEditing(SetPropertyTagEditor.this.isModal());
            editor.setFormEditing(isFormEditing());
            if (setPropertyElem.getPropertyName() != null) {
                editor.setValue(new AttributeValue(setPropertyElem.
                                                   getPropertyName()));
            }
            addAttrEditor(editor, ta.getDisplayName() + ":");

            ta =
                NestedTagAttrUtil.getTagAttribute(setPropertyElem,
                                                  "value");
            // The value editor's kind is fixed by the property name the working copy holds while
            // this content is built.
            editor = SetPropertyTagEditor.this.getValueAttrEditor(setPropertyElem, ta);
            editor.setCustom(false);
            editor.setModalEditing(SetPropertyTagEditor.this.isModal());
            editor.setFormEditing(isFormEditing());
            // In the boolean case below, the default "false" is written into the working copy
            // itself, not only shown in the editor.
            if (setPropertyElem.getPropertyValue() != null) {
                editor.setValue(new AttributeValue(setPropertyElem.getPropertyValue()));
            } else if (ta.isBoolean() && !setPropertyElem.isAdopted()) {
                // a boolean value without a setting starts out as false
                setPropertyElem.setPropertyValue("false");
                editor.setValue(new AttributeValue(setPropertyElem.getPropertyValue()));
            }
            addAttrEditor(editor, ta.getDisplayName() + ":");
        }
    }
    
    //------------------------------------------------------------------------------------------
    public DocFragmentElem getInsertFragment()
    {
        // Without an insert panel there is nothing to ask for, so no fragment is offered.
        JPanel insertPanel = getInsertPanel(this);
        if (insertPanel == null)
        {
            return null;
        }
        
        insertPanel.setBorder(new EmptyBorder(2, 5, 0, 5));
        OkDialog insertDlg = new OkDialog();
        String title = StrutsResourceUtil.getInstance()
            .getMessage(ResourceKeys.baseName(), "insertTagDlgTitle",
                        getUpdatedTagElem().getTagDefinition().getDisplayName());
        insertDlg.setTitle(title);
        
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(insertPanel, BorderLayout.NORTH);
        insertDlg.addCenter(panel);
        insertDlg.setHelpId(getHelpId());
        
        Dimension dim = panel.getPreferredSize();
        // Pads the preferred size by 20 in width and 60 in height; for example, 300 by 120 becomes
        // 320 by 180.
        panel.setPreferredSize(new Dimension(dim.width + 20, dim.height + 60));
        insertDlg.setVisible(true);
        
        // A cancelled dialog yields null. Otherwise the fragment wraps the working copy itself,
        // which holds the edits made in the dialog.
        if (insertDlg.isCancelled())
        {
            return null;
        }

        return new DocFragmentElem(getUpdatedTagElem());
    }
}
