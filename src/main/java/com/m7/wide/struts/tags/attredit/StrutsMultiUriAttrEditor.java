/*
 * Edits an attribute that holds several URIs as one comma-separated string, using an editable list
 * panel. Setting a value splits the string into the list. Each add, remove or change in the list
 * is compared with that list, and a difference joins the list back into a string and reports the
 * attribute as changed. Items are edited through the inherited URI chooser.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.swing.EditableListPanel;
import com.m7.util.ObjectUtil;
import com.m7.util.StringUtil;
import com.m7.wide.jwebapp.attredit.WebInfUriAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 *  Editor for attributes which contain multiple URIs.
 */
public class StrutsMultiUriAttrEditor extends WebInfUriAttrEditor {

    /**
     * Created on first call to createEditorComponent and then reused.
     */
    private EditableListPanel	mEditableList; 

    /**
     * The last comma-joined value, either set from outside or built from the list.
     * getEditorComponentValue returns it.
     */
    private String              mValueStr;

    /**
     * The list parsed from the last value set from outside. It is the baseline that
     * checkAttrChanged compares against.
     */
    private List                mValueList;

    private static final char	COMMA_SEPARATOR = ',';

    public StrutsMultiUriAttrEditor (DocumentElement elem, TagAttribute ta) {
        super(elem,ta);
    }
    public boolean hasCustomEditor() {
        return false;
    }

    public boolean isValueNavigable() {
        return false;
    }

    public JComponent createEditorComponent() {
        // setEditorComponentValue uses this panel, so createEditorComponent must run before any
        // value is set.
        if (mEditableList == null) {
            mEditableList = new EditableListPanel(isFormEditing()) {
                    protected Object editItem(Object item) {
                        // Editing an item opens the inherited URI chooser with the item's text, or
                        // null for a new item.
                        return chooseUri (item != null ? item.toString() : null);
                    }
                };
            // Every kind of list change goes through the same change check.
            mEditableList.addListDataListener(new ListDataListener () {
                public void contentsChanged(ListDataEvent e) {
                    checkAttrChanged();
                }
                public void intervalAdded(ListDataEvent e) {
                    checkAttrChanged();
                }
                public void intervalRemoved(ListDataEvent e) {
                    checkAttrChanged();
                }
            });
        }
        return mEditableList;
    }

    private void checkAttrChanged() {
        List list = mEditableList.getData();
        // Only a list that differs from the baseline is written back. For example, a value of
        // "a.jsp,b.jsp" with "c.jsp" added becomes "a.jsp,b.jsp,c.jsp". The baseline is not
        // updated here.
        if (!ObjectUtil.equalObjects (list, mValueList)) {
            mValueStr = StringUtil.listToStr (list, COMMA_SEPARATOR);
            // A null joined string clears the attribute value.
            setValue (mValueStr == null ? null : new AttributeValue (mValueStr));
            attrChanged();
        }
    }
    protected void setEditorComponentValue(String valueStr) {
        mValueStr = valueStr;

        // The list given to the panel is also kept as the baseline for change checks.
        mValueList = StringUtil.strToList (valueStr, COMMA_SEPARATOR, true);
        mEditableList.setData(mValueList);
    }

    /**
     * Returns the stored string rather than reading the panel.
     */
    protected String getEditorComponentValue() {
        return mValueStr;
    }
}
