/*
 * Builds a panel of attribute editors, one per settable property, whose values live in
 * set-property children of a Struts config element. For a Tiles plugin, entries from
 * PluginElem.TILES_PLUGIN_ENUMERATION come first, followed by the display fields of the data type
 * looked up for the given class name. Each editor is bound to the matching set-property child, or
 * to a new unattached one when none exists. A change writes the value and inserts an unattached
 * element under the parent at that moment. hasContent reports whether the latest createContent
 * call added any editor.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.util.BeanUtil;
import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.ComboBoxAttrEditor;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.attredit.JavaTypeAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.SetPropertyElem;
import com.m7.wide.struts.config.StrutsConfigTagElem;
import com.m7.wide.struts.tags.attredit.StrutsMultiUriAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsUriAttrEditor;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.AttrEditorListener;
import com.m7.wide.webapp.DataType;

import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;

class SetPropertyPanel extends AttrEditorGroupPanel {
    protected StrutsConfigTagElem mTagElem;
    protected DataType mDataType;
    private boolean mHasContent;

    public SetPropertyPanel(StrutsConfigTagElem elem, String classname) {
        super(null, null, false, false, false, false);
        mTagElem = elem;

        JavaWebApp jWebApp =
            (JavaWebApp) elem.getDocument().getWebApp();
        // The data type is resolved through the web app of the element's document; its display
        // fields drive createContent.
        mDataType = jWebApp.getDataType(classname, null);
    }

    protected void createContent() {
        // Reset on every build so hasContent reflects only this call.
        mHasContent = false;
        if (mTagElem instanceof PluginElem &&
            ((PluginElem) mTagElem).getPluginType() == PluginElem.TILES_PLUGIN) {
            // Each enumeration row is read as index 0 for the property name, index 1 for the label
            // source and index 2 for the value type.
            int n = PluginElem.TILES_PLUGIN_ENUMERATION.length;
            for (int i = 0; i < n; i++) {
                String label = BeanUtil.getBeanPropDisplayName(
                    PluginElem.TILES_PLUGIN_ENUMERATION[i][1]) + ":";
                addEditor(label, PluginElem.TILES_PLUGIN_ENUMERATION[i][0],
                          PluginElem.TILES_PLUGIN_ENUMERATION[i][2]);
                mHasContent = true;
            }
        }

        // Field editors are added for every element, including Tiles plugins after the fixed rows.
        // Each label comes from the field name and each value type from the field type's name.
        List fields = mDataType.getDisplayFields();
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            DataType.Field field = (DataType.Field) iter.next();
            String label = BeanUtil.getBeanPropDisplayName(field.getName()) + ":";
            addEditor(label, field.getName(), field.getType().getName());
            mHasContent = true;
        }
    }
    
    protected boolean hasContent() {
        return mHasContent;
    }

    protected void addEditor(String label, final String name, String type) {
        // A synthetic attribute named after the property plus "_property", for example
        // "pathname_property", typed so the editor knows the kind of value.
        TagAttribute ta = new TagAttribute(name + "_property");
        ta.setValueType(type);
        // May be a new element that is not yet in the document; valueChanged attaches it on the
        // first edit.
        final SetPropertyElem propertyElem = getPropertyElem(name);

        final DefaultAttrEditor editor =
            getDefaultAttrEditor(propertyElem, ta, name);

        // Preloads an existing value; with no value the editor keeps its own default.
        String value = propertyElem.getPropertyValue();
        if (value != null) {
            editor.setValue(new AttributeValue(value));
        }
        editor.setFormEditing(isFormEditing());
        editor.setModalEditing(false);
        // Each change sends the editor's own element and its new string to
        // valueChanged(DocumentElement, String).
        editor.addAttrEditorListener(new AttrEditorListener() {
            public void attrChanged(ChangeEvent e) {
                valueChanged(editor.getElement(), editor.getValue().getString());
            }
            public void attrFocusGained(AttrEditor editor) {
            }
        });
        addAttrEditor(editor, label);
    }

    protected DefaultAttrEditor getDefaultAttrEditor(SetPropertyElem elem,
                                                     TagAttribute ta,
                                                     String name) {
        // Editor chosen by property name: "pathname" gets a URI editor with no extension filter,
        // and the Tiles config names get a multi-URI editor limited to "xml". The two debug names
        // get an editable combo of PluginElem.LEVELS, the two class-name properties get a Java
        // type editor, and any other name gets the default editor.
        if ("pathname".equals(name)) {
            return new StrutsUriAttrEditor(elem, ta) {
                protected String getFileExtensions() {
                    return null;
                }
            };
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
        return new DefaultAttrEditor(elem, ta);
    }
    
    protected SetPropertyElem getPropertyElem(String name) {
        // Reuses an existing child when there is one. Otherwise it creates and names a
        // "set-property" element but leaves it unattached, so building the panel adds no children
        // to the document.
        SetPropertyElem propertyElem = getPropertyElem(mTagElem, name);
        if (propertyElem == null) {
            SetPropertyElem elem = (SetPropertyElem)
                mTagElem.getDocument().createTagElement(DocumentElement.TAG, null, "set-property");
            elem.setPropertyName(name);
            return elem;
        }
        return propertyElem;
    }
    
    protected SetPropertyElem getPropertyElem(TagElem parentElem,
                                              String name) {
        int childCount = parentElem.getChildrenCount();
        // Scans direct children only; the first SetPropertyElem with an equal name wins, so later
        // duplicates are never reached.
        for (int i = 0; i < childCount; i++) {
            DocumentElement childElement = parentElem.getChild(i);
            if (childElement instanceof SetPropertyElem) {
                if (name.equals(((SetPropertyElem) childElement).
                                getPropertyName())) {
                    return (SetPropertyElem) childElement;
                }
            }
        }
        return null;
    }

    protected void valueChanged(String name, String newValue) {
        // When no child has this name yet, each call creates a fresh element, which is then
        // inserted below.
        SetPropertyElem propertyElem = getPropertyElem(name);
        propertyElem.setPropertyValue(newValue);

        // A null parent means the element is not in the document yet, so it is inserted under
        // mTagElem now; later edits find it as an existing child.
        if (propertyElem.getParent() == null) {
            com.m7.wide.mldoc.xml.XmlDocumentUtil.
                insertTag(propertyElem, mTagElem, null);
        }
    }

    protected void valueChanged(DocumentElement elem, String newValue) {
        // Works on the editor's own element, so repeated changes update that same element and
        // insert it only once.
        SetPropertyElem propertyElem = (SetPropertyElem) elem;
        propertyElem.setPropertyValue(newValue);

        if (propertyElem.getParent() == null) {
            com.m7.wide.mldoc.xml.XmlDocumentUtil.
                insertTag(propertyElem, mTagElem, null);
        }
    }
}
