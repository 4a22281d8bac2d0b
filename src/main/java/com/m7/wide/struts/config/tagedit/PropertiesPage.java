/*
 * Edits a form bean's properties as table rows holding a name, a type, an array flag and, in
 * dynamic mode, an initial value. The constructor fills the table from the FormBeanElem's existing
 * properties, wrapping each one in a PropertyObject. Every cell update re-checks all row types
 * against the project and sets the page complete only if all pass. getProperties commits any open
 * edit and returns the rows. In static mode, entering rewrites the description using the type name
 * from the FORM_BEAN_NAME page.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jstudio.tags.table.RowObject;
import com.m7.wide.jstudio.tags.table.RowTableModel;
import com.m7.wide.jstudio.tags.table.RowTablePanel;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.FormBeanPropertyElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

class PropertiesPage extends WizardPage {

    /**
     * Column for the property name.
     */
    static final int NAME_COL = 0;

    /**
     * Column for the property type.
     */
    static final int TYPE_COL = 1;

    /**
     * Column for whether the property is an array.
     */
    static final int ARRAY_COL = 2;

    /**
     * Column for the initial property value.
     */
    static final int INITIAL_COL = 3;

    // Members
	//--------
    private static final String PROPERTIES_PAGE = "PROPERTIES_PAGE";
	private RowTablePanel mTable;
	private PropertiesModel mModel;

	/**
     * Whether the properties are dynamic or static.
     */
    private boolean mIsDynamic;
    /**
     * The element is used to reach the project for type checks and the document for creating new
     * rows.
     */
    private DocumentElement mElem;

	// Constructors
    // -------------
    public PropertiesPage(Wizard parent, DocumentElement elem, boolean dynamic) {
        super(PROPERTIES_PAGE);
        mIsDynamic = dynamic;
        mElem = elem;
        setWizard(parent);
        setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.page.title"));
        setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.dynproperties.page.description"));
        // Contents are built here, from the element, while the parameterless createContents
        // override does nothing.
        createContents(elem);
    }

    private List<PropertyObject> getPropertyList(DocumentElement elem) {
        // For anything other than a FormBeanElem this returns null, so the model starts without
        // rows.
        if (elem instanceof FormBeanElem) {
            List<FormBeanPropertyElem> props = ((FormBeanElem) elem).getProperties();
            List<PropertyObject> list = new ArrayList<PropertyObject>(props.size());
            for (FormBeanPropertyElem p : props) {
                // Each row wraps the existing element, which lets PropertiesWizard.finish match
                // rows back to children.
                list.add(new PropertyObject(mIsDynamic, p));
            }
            return list;
        }
        return null;
    }

    /**
     * Returns the properties as a list of PropertyObjects.
     */
    public List getProperties() {
        // Stopping editing first commits a cell still being typed into, so it is included in the
        // returned rows.
        mTable.stopEditing();
        return mModel.getRowObjects();
    }

    // Overrides
	//----------
    protected void createContents() {
    }

	protected void createContents(DocumentElement elem) {
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(EMPTY_BORDER);

        // Panel
        mModel = new PropertiesModel(mIsDynamic, getPropertyList(elem));
        mTable = new RowTablePanel(mModel);
        mTable.setMinRow(6);
        mTable.setMaxRow(6);
        TableColumn column = mTable.getTableColumn(ARRAY_COL);
        column.setPreferredWidth(20);
        panel.add(mTable, new GridBagConstraints(0,1,2,1,1,1,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4,4,4,4), 0, 0));
        mModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent evt) {
                // Only cell updates trigger validation; inserted or deleted rows do not re-check
                // the page.
                if (evt.getType() == TableModelEvent.UPDATE) {
                    tableModelChanged();
                }
            }
        });
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Returns true if the value is a proper type.
     */
    private boolean isValidType(PropertyObject row) {
        // Empty rows pass, so blank table rows never block the page.
        if (row.isEmpty()) {
            return true;
        }
        String typeName = row.getType();
        return mElem.getDocument().getWebApp().getProject().isValidType(typeName, null);
    }

    /**
     * The model has changed so ensure that all rows are correct and enable the next page
     * only if this is true.
     */
    private void tableModelChanged() {
        boolean valid = true;
        String errorType = null;
        // The loop stops at the first failing row and reports its type. For example, if row 1
        // fails, rows after it are not checked and the message names row 1's type.
        for (int i = 0, n = mModel.getRowCount(); i < n; ++i) {
            PropertyObject row = (PropertyObject) mModel.getRowObject(i);
            if (!isValidType(row)) {
                valid = false;
                errorType = row.getType();
                break;
            }
        }
        if (!valid) {
            setMessage(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.error.type", errorType));
        } else {
            setMessage(null);
        }
        setPageComplete(valid);
    }

    public WizardPage getNextPage() {
        // Returning null makes this the last page.
        return null;
    }

    public void entering() {
        // In dynamic mode the description set in the constructor is kept.
        if (false == mIsDynamic) {
            WizardPage p = getWizard().getPage("FORM_BEAN_NAME");
            if ((p != null) && (p instanceof FormBeanTagEditor.FormBeanPage)) {
                String name = ((FormBeanTagEditor.FormBeanPage) p).getNewType();
                setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.page.description", name));
            }
        }
    }


    // Inner Classes
	//--------------
    class PropertiesModel extends RowTableModel {

        // Members
        //--------
        private boolean mHasInitial = false;

        // Constructor
        //------------
        public PropertiesModel() {
            this(false);
        }
        public PropertiesModel(boolean hasInitial) {
            this(hasInitial, null);
        }
        public PropertiesModel(boolean hasInitial, List<PropertyObject> objects) {
            super(objects);
            mHasInitial = hasInitial;
        }

        // Overrides
        //----------
        public String getColumnName(int col) {
            switch (col) {
                case NAME_COL:
                    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.name");
                case TYPE_COL:
                    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.type");
                case ARRAY_COL:
                    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.array");
                case INITIAL_COL:
                    // Without initial values, this case falls through and returns null.
                    if (mHasInitial) {
                        return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.initial");
                    }
            }
            return null;
        }

        public int getColumnCount() {
            // The column count is 4 with the initial-value column and 3 without, matching the
            // columns getColumnName names.
            return mHasInitial ? 4 : 3;
        }

        public Class getColumnClass(int col) {
            if (col == ARRAY_COL) {
                // A Boolean column class lets the table show the array column as a checkbox.
                return Boolean.class;
            }
            return String.class;
        }

        public RowObject createRowObject() {
            // A new row wraps a freshly created form-property element with no prefix.
            // PropertiesWizard.finish later appends it to the form bean.
            FormBeanPropertyElem e = (FormBeanPropertyElem) mElem.getDocument().createTagElement(DocumentElement.TAG,
                null, "form-property");
            return new PropertyObject(mIsDynamic, e);
        }
    }
}
