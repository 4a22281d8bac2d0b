package com.m7.wide.struts.validation.field;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.StringUtil;
import com.m7.wide.jstudio.bind.CheckedVariablesTree;
import com.m7.wide.jstudio.bind.VariablesTreeFilter;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.ArgElem;
import com.m7.wide.struts.validation.FieldElem;
import com.m7.wide.struts.validation.FormElem;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeModel;

/**
 * Wizard page showing the form bean's properties as a checked tree; each checked property with a
 * field name gets its own FieldDetailPage in the wizard.
 */
public class FormFieldsPage extends WizardPage {

    //
    // Members
    //

    private FormElem mForm;
    private CheckedVariablesTree mFieldsTree;
    private Document mDocument;
    /**
     * FieldDetailPage instances currently added to the wizard, in the order of the tree's checked
     * fields; the list is rebuilt whole on every check change.
     */
    private List mFieldsPages = new ArrayList();

    //
    // Methods
    //

    public FormFieldsPage( Document document ) {
        super("FormFieldsPage");
        mDocument = document;
        setTitle( StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.validationBaseName(), "editor.field.addFields.fieldsPageTitle") );
        // Becomes complete only once checkedFieldsChanged finds at least one checked field with a
        // name.
        setPageComplete(false);
    }

    /**
     * Set the form. If the new form is different from the old one and the
     * fields tree already exists, the tree is refreshed with fields from the
     * new form's bean and the detail pages are rebuilt.
     */
    public void setForm( FormElem form ) {
        assert form != null;
        // Refreshes only when a different form object is passed; passing the same object again
        // does nothing.
        if( mForm != form || mForm != null && mForm.getName().equals(form.getName()) == false ) {
            mForm = form;
            // The tree exists only after createContents; until then the form is just stored, and
            // createContents fills the tree from it.
            if( mFieldsTree != null ) {
                updateTreeFields();
                checkedFieldsChanged();
            }
        }
    }

    /**
     * One field element per detail page, in page order; the fragment is empty when no field is
     * checked.
     */
    public DocFragmentElem getFieldsFragment() {
        // Collect the updated field tag elements into XML document fragment
        // and return it.
        DocFragmentElem fragment = new DocFragmentElem(mDocument);
        Iterator iter = mFieldsPages.iterator();
        while( iter.hasNext() ) {
            FieldDetailPage page = (FieldDetailPage) iter.next();
            // Uses the editor's updated element, so values entered on the detail page are
            // included.
            ElementUtil.appendEndedTag( fragment, page.getFieldElem() );
        }
        return fragment;
    }

    /**
     * Detail pages are recreated from scratch, so values entered earlier on any detail page are
     * discarded on each check change.
     */
    private void checkedFieldsChanged() {
        // First remove all sub-wizard pages.
        Wizard wizard = getWizard();
        Iterator iter = mFieldsPages.iterator();
        while( iter.hasNext() ) {
            FieldDetailPage page = (FieldDetailPage) iter.next();
            // Pages are taken out of the wizard before the list is cleared; otherwise the wizard
            // would keep pages this class no longer tracks.
            wizard.removePage(page);
        }
        mFieldsPages.clear();

        // For each checked value reference for which a field
        // name is specified, create a sub-wizard page.
        List valRefs = mFieldsTree.getFields();
        Iterator iter2 = valRefs.iterator();
        while( iter2.hasNext() ) {
            String property = ((ValueReference) iter2.next()).getFieldName();
            // Checked references without a field name get no detail page and do not count toward
            // completion.
            if( property != null ) {
                WizardPage fieldPage = new FieldDetailPage(property);
                wizard.addPage(fieldPage);
                mFieldsPages.add(fieldPage);
            }
        }

        // This page is complete only if the fields tree has
        // at least one field checked.
        setPageComplete( !mFieldsPages.isEmpty() );
    }

    /**
     * Update tree so that it has fields from the current form's form bean.
     */
    private void updateTreeFields() {
        // Also reached from createContents, where no form may have been set yet.
        if( mForm == null ) return;

        // Explanation message and type. Updated differently according
        // to the possible outcomes.
        String message = null;
        int messageType = WizardPage.NONE;

        // Update the tree...
        FormBeanElem formBean = mForm.getFormBean();
        if( formBean != null ) {
            String formBeanName = formBean.getFormBeanName();
            DataType dt = formBean.getDataType();
            Variable var = new Variable(formBeanName, dt, Variable.PAGE);
            mFieldsTree.setValRef( new ValueReference(var), false );

            // Count the fields below the form bean item.
            TreeModel treeModel = mFieldsTree.getModel();
            // Assumes setValRef left exactly one item under the root, the form bean; that item's
            // children are the bean's fields.
            int countFields = treeModel.getChildCount(
                    treeModel.getChild(treeModel.getRoot(), 0));
            if( countFields == 0 ) {
                // With no fields, the bean item is cleared from the tree so nothing can be checked
                // and the page stays incomplete.
                mFieldsTree.setValRef(null, false);
                message = StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.validationBaseName(),
                        "editor.field.addFields.noFields", formBeanName );
                messageType = WizardPage.INFORMATION;
            }
            else {
                message = StrutsResourceUtil.getInstance().getMessage(
                        ResourceKeys.validationBaseName(),
                        "editor.field.addFields.fieldsPageDesc", formBeanName );
            }
        }
        else {
            message = StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.validationBaseName(),
                    "editor.field.addFields.formBeanNotFound", mForm.getName() );
            messageType = WizardPage.ERROR;
        }

        if( message != null ) {
            setMessage(message, messageType);
        }
    }

    //
    // WizardPage methods implementation
    //

    protected void createContents() {

        // Filter for the fields tree
        VariablesTreeFilter filter = new VariablesTreeFilter() {

            public int acceptValueRef( ValueReference valRef ) {
                String fieldName = valRef.getFieldName();

                // With a form set, value references without a field name, or
                // whose field doesn't yet exist in the form, get 1; all
                // others get 2.
                return mForm != null && (fieldName == null ||
                    mForm.getField(fieldName) == null) ? 1 : 2;
            }

            public int acceptElement( DocumentElement element ) {
                return 1;
            }
        };

        // Create the tree with the filter defined above.
        mFieldsTree = new CheckedVariablesTree(mDocument, filter);
        // Fills the tree from a form that was set before the contents existed.
        updateTreeFields();

        // Create page contents
        setLayout(new BorderLayout());

        mFieldsTree.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent evt ) {
                // Only check-state changes rebuild the detail pages; other tree property changes
                // are ignored.
                if( evt.getPropertyName().equals("checkedState") ) {
                    checkedFieldsChanged();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(mFieldsTree) {
            // All pages share one size taken from the wizard; FormFieldsWizard returns 460 by 250.
            public Dimension getPreferredSize() {
                // Inject size for page panel, obtained from parent wizard.
                return FormFieldsPage.this.getWizard().getPreferredPageDimension();
            }
        };
        add(scrollPane, BorderLayout.NORTH);
    }

    /**
     * Detail page for field to be added.
     */
    private class FieldDetailPage extends WizardPage {

        //
        // Members
        //

        private FieldTagEditor mFieldTagEditor;

        // Indicates whether we need to add first arg or not. If the validation
        // resource key pattern is non-empty, we will add it for each field form
        // bean property added from the "add fields" wizard.
        private boolean mCheckArg0 = true;

        //
        // Methods
        //

        public FieldDetailPage( String property ) {
            super("FieldDetailPage");

            setTitle( StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.validationBaseName(), "editor.field.addFields.detailPageTitle", property) );
            setDescription( StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.validationBaseName(), "editor.field.addFields.detailPageDesc", property) );
            // The new field element is not inserted into the document; it only ends up in the
            // fragment returned by getFieldsFragment.
            FieldElem fieldElem = (FieldElem) mDocument.createTagElement(DocumentElement.TAG, null, "field");
            fieldElem.setProperty(property);

            mFieldTagEditor = (FieldTagEditor) TagEditorFactory.createTagEditor(fieldElem);
        }

        /**
         * Return the default arg0 provided some conditions are met.
         */
        private ArgElem getDefaultArg0( FieldElem field ) {

            // Create arg0 only if the arg0 key pattern is non blank
            String rsrcKeyPattern = field.getDocument().getWebApp().getProject().
                    getProperty(FormFieldsWizard.ARG0_PATTERN_PROJ_PROP);
            // A null or empty pattern means no arg0.
            if( rsrcKeyPattern != null && rsrcKeyPattern.length() != 0 ) {
                // mForm is read when the page is entered, not when it was created.
                String formName = mForm.getName(), fieldName = field.getProperty();
                // Example: pattern "${form}.${field}" with form "loginForm" and field "username"
                // gives "loginForm.username".
                String rsrcKey = StringUtil.strReplaceAll( rsrcKeyPattern, "${form}", formName );
                rsrcKey = StringUtil.strReplaceAll( rsrcKey, "${field}", fieldName );

                ArgElem argElem = field.createArgTag(0);
                argElem.setResourceKey(rsrcKey);
                return argElem;
            }

            return null;
        }

        public FieldElem getFieldElem() {
            return mFieldTagEditor.getUpdatedFieldElem();
        }

        //
        // WizardPage methods implementation
        //

        protected void createContents() {
            // Create insert panel from field tag editor
            setLayout(new BorderLayout());
            JPanel panel = mFieldTagEditor.getInsertPanel(null);
            add( new JScrollPane(panel) );
        }

        /**
         * Arg0 is added on the first entry only, so moving back and forth does not append
         * duplicates. A rebuilt page starts with the flag set again.
         */
        public void entering() {
            super.entering();
            if( mCheckArg0 == false ) return;

            // One-time only: add the default first (arg0) argument, if any.
            mCheckArg0 = false;
            FieldElem field = getFieldElem();
            ArgElem arg0 = getDefaultArg0(field);
            if( arg0 != null ) field.appendChild(arg0);
        }
    }
}
