/*
 * Wraps one form-bean property element as a table row holding a name, a base type, an array flag
 * and an initial value. The constructor splits a trailing "[]" off the element's type into the
 * array flag, and getTypeString joins the two back when the row is compared with or written to an
 * element. editRow opens a dialog that edits the row's own fields. Afterwards
 * updateFormBeanPropertyElem copies only the fields that differ onto a given element and reports
 * whether any did. Dynamic rows offer only reference types, and only their dialog shows and reads
 * back the initial-value field.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.IconTitledBorder;
import com.m7.util.ObjectUtil;
import com.m7.util.SpringTableHelper;
import com.m7.wide.jstudio.resources.ResourceKeys;
import com.m7.wide.jstudio.tags.table.RowObject;
import com.m7.wide.jstudio.util.OkDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanPropertyElem;
import com.m7.wide.tagedit.TagEditUtil;

import java.awt.Image;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class PropertyObject implements RowObject
{
    //--------------------------------------------------------------------------------------------------
    private static final String[] TYPES =
    {
        "java.lang.String", "java.util.Date",
        "boolean", "java.lang.Boolean", "byte", "java.lang.Byte", "char", "java.lang.Character",
        "double", "java.lang.Double", "float", "java.lang.Float", "int", "java.lang.Integer",
        "short", "java.lang.Short", "java.util.List", "java.util.Map"
    };

    /**
     * Choices for dynamic beans: the same list without the primitive names.
     */
    private static final String[] DYN_TYPES =
    {
        "java.lang.String", "java.util.Date", "java.lang.Boolean", "java.lang.Byte",
        "java.lang.Character", "java.lang.Double", "java.lang.Float",
        "java.lang.Integer", "java.lang.Short", "java.util.List", "java.util.Map"
    };

    private static final String DEFAULT_TYPE = "java.lang.String";

    //--------------------------------------------------------------------------------------------------
    private String mName;
    /**
     * The constructor always overwrites this default with the element's type, which may be null.
     */
    private String mType = DEFAULT_TYPE;
    /**
     * Held as a Boolean object because getValueAt hands it out directly for the array column.
     */
    private Boolean mIsArray = Boolean.FALSE;
    private String mInitial;
    private FormBeanPropertyElem mPropElem;
    /**
     * Selects the type list and decides whether the dialog shows and reads back the initial value.
     */
    private boolean mIsDynamic = false;

    //--------------------------------------------------------------------------------------------------
    public PropertyObject(boolean isDynamic, FormBeanPropertyElem propElem)
    {
        mIsDynamic = isDynamic;
        mName = propElem.getPropertyName();
        mType = propElem.getPropertyType();
        // For example, "int[]" leaves mType as "int" with mIsArray TRUE, while "int" keeps the
        // flag FALSE. A null type skips the check.
        if (mType != null && mType.endsWith("[]"))
        {
            mType = mType.substring(0, mType.length()-2);
            mIsArray = Boolean.TRUE;
        }
        mInitial = propElem.getInitialValue();
        mPropElem = propElem;
    }
    
    //--------------------------------------------------------------------------------------------------
    private String[] getTypes()
    {
        return mIsDynamic ? DYN_TYPES : TYPES;
    }

    //--------------------------------------------------------------------------------------------------
    public String getInitial()
    {
        return mInitial;
    }

    //--------------------------------------------------------------------------------------------------
    public boolean isArray()
    {
        return mIsArray.booleanValue();
    }

    public String getName()
    {
        return mName;
    }

    public String getType()
    {
        return mType;
    }

    /**
     * Rebuilds the element's form of the type. For example, "int" with the array flag set gives
     * "int[]".
     */
    private String getTypeString()
    {
        if (mIsArray.booleanValue())
        {
            return mType + "[]";
        }
        else
        {
            return mType;
        }
    }

    private AttributeValue getNameValue()
    {
        // Checked only when assertions are enabled; a row that isEmpty reports with a null name
        // would trip it.
        assert mName != null;
        return new AttributeValue(mName);
    }

    private AttributeValue getTypeValue()
    {
        assert mType != null;
        return new AttributeValue(getTypeString());
    }

    private AttributeValue getInitialValue()
    {
        // A null or zero-length initial value yields null, and updateFormBeanPropertyElem passes
        // that null for the "initial" attribute.
        if (mInitial != null && mInitial.length() > 0)
        {
            return new AttributeValue(mInitial);
        }
        return null;
    }

    //--------------------------------------------------------------------------------------------------
    public boolean isEmpty()
    {
        // A row is empty when its name or type is null or zero-length; the array flag and initial
        // value play no part.
        return mName == null || mName.length() == 0 ||
               mType == null || mType.length() == 0;
    }

    //--------------------------------------------------------------------------------------------------
    public Object getValueAt(int col)
    {
        // Column indices are PropertiesPage constants; any other index gives null.
        switch (col)
        {
        case PropertiesPage.NAME_COL:
            return mName;
        case PropertiesPage.TYPE_COL:
            return mType;
        case PropertiesPage.ARRAY_COL:
            return mIsArray;
        case PropertiesPage.INITIAL_COL:
            return mInitial;
        default:
            return null;
        }
    }

    public void setValueAt(int col, Object value)
    {
    }

    //--------------------------------------------------------------------------------------------------
    public FormBeanPropertyElem getFormBeanPropertyElem()
    {
        return mPropElem;
    }

    //--------------------------------------------------------------------------------------------------
    public boolean updateFormBeanPropertyElem(FormBeanPropertyElem elem)
    {
        // Each attribute is compared on its own and rewritten only when it differs, so a row that
        // matches leaves elem untouched and returns false.
        boolean changed = false;
        if (! ObjectUtil.equalObjects(getName(), elem.getPropertyName()))
        {
            elem.setAttributeValue("name", getNameValue());
            changed = true;
        }
        // Compares the joined form, so type "int" with the array flag set matches an element type
        // of "int[]" and causes no write.
        if (! ObjectUtil.equalObjects(getTypeString(), elem.getPropertyType()))
        {
            elem.setAttributeValue("type", getTypeValue());
            changed = true;
        }
        // The raw initial string is compared, but the value written comes from getInitialValue,
        // which turns an empty string into null.
        if (! ObjectUtil.equalObjects(getInitial(), elem.getInitialValue()))
        {
            elem.setAttributeValue("initial", getInitialValue());
            changed = true;
        }
        return changed;
    }

    //--------------------------------------------------------------------------------------------------
    public boolean editRow()
    {
        // Returns true unless the dialog reports it was cancelled. On OK, okPressed has already
        // copied the fields into this row.
        EditPropertyDialog dlg = new EditPropertyDialog();
        dlg.setVisible(true);
        return ! dlg.isCancelled();
    }

    //--------------------------------------------------------------------------------------------------
    private class EditPropertyDialog extends OkDialog
    {
        JTextField mNameField;
        JComboBox mTypeCombo;
        JCheckBox mArrayCheck;
        JTextField mInitialField;

        public EditPropertyDialog()
        {
            // The tag's display name becomes the window title, and through the "tagPropTitle"
            // message it also becomes the border title next to the element's image.
            String name = mPropElem.getTagDefinition().getDisplayName();
            String title = StrutsResourceUtil.getInstance()
                .getMessage(ResourceKeys.baseName(), "tagPropTitle", name);
            Image image = TagEditUtil.getElemImage(mPropElem);
            setTitle(name);

            SpringLayout layout = new SpringLayout();
            JPanel groupPanel = new JPanel(layout);
            // Each addRow(2) closes one row of two components, so every label must be added before
            // its editor.
            SpringTableHelper tableHelper = new SpringTableHelper(groupPanel);
            
            groupPanel.add(new JLabel(StrutsResourceUtil.getInstance()
                .getMessage(com.m7.wide.struts.resources.ResourceKeys.baseName(),
                            "formbean.properties.name") + ":"));
            mNameField = new JTextField(25);
            if (mName != null)
            {
                mNameField.setText(mName);
            }
            groupPanel.add(mNameField);
            tableHelper.addRow(2);
            
            groupPanel.add(new JLabel(StrutsResourceUtil.getInstance()
                .getMessage(com.m7.wide.struts.resources.ResourceKeys.baseName(),
                            "formbean.properties.type") + ":"));
            // Editable combo: setSelectedItem shows the stored type even when it is not one of the
            // listed choices.
            mTypeCombo = new JComboBox(getTypes());
            mTypeCombo.setEditable(true);
            if (mType != null)
            {
                mTypeCombo.setSelectedItem(mType);
            }
            groupPanel.add(mTypeCombo);
            tableHelper.addRow(2);
            
            // The blank label fills the label column, so the checkbox lands in the editor column.
            groupPanel.add(new JLabel(""));
            mArrayCheck =
                new JCheckBox(StrutsResourceUtil.getInstance()
                    .getMessage(com.m7.wide.struts.resources.ResourceKeys.baseName(),
                                "formbean.properties.array"));
            mArrayCheck.setSelected(mIsArray.booleanValue());
            groupPanel.add(mArrayCheck);
            tableHelper.addRow(2);

            // mInitialField is created only here, so it stays null for non-dynamic rows.
            if (mIsDynamic)
            {
                groupPanel.add(new JLabel(StrutsResourceUtil.getInstance()
                    .getMessage(com.m7.wide.struts.resources.ResourceKeys.baseName(),
                                "formbean.properties.initial") + ":"));
                mInitialField = new JTextField(25);
                if (mInitial != null)
                {
                    mInitialField.setText(mInitial);
                }
                groupPanel.add(mInitialField);
                tableHelper.addRow(2);
            }
            
            // Must run after the last addRow, because it lays out only the rows added so far.
            tableHelper.layout(0, 0, 4, 4);
            
            groupPanel.setBorder(
                new CompoundBorder(new IconTitledBorder(title, image),
                                   new EmptyBorder(0, 4, 4, 4)));

            addCenter(groupPanel);
            setHelpId(ElementUtil.getTagHelpId(mPropElem));
        }

        /**
         * Copies the dialog's state into the enclosing row before the base okPressed runs. The
         * type is whatever the editable combo holds, which may be typed text.
         */
        protected void okPressed()
        {
            mName = mNameField.getText();
            mType = (String) mTypeCombo.getSelectedItem();
            mIsArray = mArrayCheck.isSelected() ? Boolean.TRUE : Boolean.FALSE;
            // Uses the same check as the constructor because mInitialField exists only for dynamic
            // rows.
            if (mIsDynamic)
            {
                mInitial = mInitialField.getText();
            }
            super.okPressed();
        }
    }
}
