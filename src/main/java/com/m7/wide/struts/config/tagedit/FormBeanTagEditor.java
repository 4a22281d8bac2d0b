/*
 * Runs an insert wizard for a Struts form-bean config element and fills in the element's name and
 * type from the user's choices. getInsertFragment shows a WizardDialog over a TagWizard. Once it
 * closes without being cancelled, TagWizard.finish writes the attributes and either appends
 * form-property children for a dynamic form or passes the properties to the subclass to generate a
 * new form class; it then stores the validator checkbox states as preferences. FormBeanPage holds
 * the shared Swing state: three grouped radio buttons choose a dynamic form, a new class or an
 * existing type, and three checkboxes pick a validator variant. Type checks all go through
 * isValidType, which asks the element's project whether a class name resolves against a given
 * superclass.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jwebapp.attredit.JavaTypeAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.FormBeanPropertyElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.AttrEditorListener;
import com.m7.wide.tagedit.TagEditInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Custom insert tag editor and wizard for form-bean element.
 */
public abstract class FormBeanTagEditor extends DefaultTagEditor
{
    /**
     * Attribute names on the form-bean element; finish writes the NAME and TYPE attributes.
     */
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String INITIAL = "initial";
    public static final String FORM_PROPERTY = "form-property";
    
    /**
     * Fully qualified Struts form classes. They serve as the superclass handed to newClass, as the
     * fixed type value of a dynamic form, and as classes probed with isValidType to decide which
     * checkboxes appear.
     */
    public static final String ACTION_FORM = "org.apache.struts.action.ActionForm";
    public static final String VALIDATOR_FORM = "org.apache.struts.validator.ValidatorForm";
    public static final String VALIDATOR_ACTION_FORM = "org.apache.struts.validator.ValidatorActionForm";
    public static final String DYNA_ACTION_FORM = "org.apache.struts.action.DynaActionForm";
    public static final String DYNA_VALIDATOR_FORM = "org.apache.struts.validator.DynaValidatorForm";
    public static final String DYNA_VALIDATOR_ACTION_FORM =
        "org.apache.struts.validator.DynaValidatorActionForm";
    public static final String LAZY_VALIDATOR_FORM = "org.apache.struts.validator.LazyValidatorForm";

    /**
     * Only ever probed with isValidType: when it resolves, a generated class need not be
     * assignable to its superclass, and a selected existing type is not checked against
     * ActionForm.
     */
    private static final String BEAN_VALIDATOR_FORM = "org.apache.struts.validator.BeanValidatorForm";

    /**
     * Page name passed to the WizardPage constructor of the first page.
     */
    static final String FORM_BEAN_NAME = "FORM_BEAN_NAME";

    // preference keys for the various validator checkboxes
    private static final String VALIDATOR_FORM_CHECKBOX_PREF_KEY = "wizards.formbean.validatorForm";
    /**
     * createContents reads these keys back to seed each checkbox, and finish writes them only
     * while the matching checkbox is enabled.
     */
    private static final String VALIDATOR_ACTION_FORM_CHECKBOX_PREF_KEY = "wizards.formbean.validatorFormAction";
    private static final String LAZY_VALIDATOR_CHECKBOX_PREF_KEY = "wizards.formbean.lazyValidatorForm";
    private static final String LAZY_VALIDATOR_ACTION_CHECKBOX_PREF_KEY = "wizards.formbean.lazyValidatorFormAction";

    public FormBeanTagEditor(DocumentElement elem, TagEditInfo editInfo)
    {
        super(elem, editInfo);
    }
    
    /**
     * Rejects a null name at once. With mustBeSubclass set, it also rejects a name equal to
     * superName, so only proper subclasses pass. Everything else is decided by the project.
     * Callers that pass a null superName use the result to test whether a class such as
     * VALIDATOR_FORM can be found at all.
     */
    private boolean isValidType(String name, String superName, boolean mustBeSubclass)
    {
        if (name == null)
	    return false;
	
        // For example, name "org.apache.struts.action.ActionForm" with superName ACTION_FORM and
        // mustBeSubclass true returns false here, which is how validateMessage refuses ActionForm
        // itself as the type.
        if (mustBeSubclass && ObjectUtil.equalObjects(name, superName))
	    return false;
	
        return getElement()
            .getDocument()
            .getWebApp()
            .getProject()
            .isValidType(name, superName);
    }
    
    /**
     * Called from the New button with the superclass picked by the checkboxes. The returned string
     * is shown in the read-only mNewField and later becomes the type attribute.
     */
    public abstract String newClass(String superClass, boolean mustBeSubclass);

    /**
     * Called by finish with the non-dynamic properties page's list, only when the user chose to
     * create a new ActionForm class.
     */
    public abstract boolean createNewClass(List properties);

    /**
     * Shows the wizard and then asks whether it was cancelled. A cancelled wizard returns null and
     * leaves the element's attributes unchanged. Otherwise finish must run before the element is
     * placed in the fragment, so the fragment carries the new attributes and any form-property
     * children.
     */
    public DocFragmentElem getInsertFragment()
    {
        TagWizard wizard = new TagWizard();
        WizardDialog insertWizard = new WizardDialog(wizard);
        insertWizard.pack();
        insertWizard.setVisible(true);
        if (insertWizard.isCancelled())
        {
            return null; // insert cancelled
        }
        wizard.finish();

        // insert custom fragment
        DocumentElement elem = getElement();
        DocFragmentElem fragment = new DocFragmentElem(elem.getDocument());
        // The child count depends on finish: a dynamic form with properties has form-property
        // children and goes through appendEndedTag, while a new-class bean gets no children here
        // and is appended directly.
        if (elem.getChildrenCount() > 0)
        {
            ElementUtil.appendEndedTag(fragment, elem);
        }
        else
        {
            fragment.appendChild(elem);
        }
        
        return fragment;
    }

    /**
     * Puts the edit-validation action ahead of the inherited actions; the cast requires the edited
     * element to be a FormBeanElem.
     */
    public List getActions()
    {
        Action action = new 
            EditFormBeanValidationAction((FormBeanElem)getElement());

        List actions = new ArrayList();
        actions.add(action);
        actions.addAll(super.getActions()); 

        return actions;
    }
    
    /**
     * Insertion wizard for the form-bean tag
     */
    class TagWizard extends Wizard
    {
        private FormBeanPage mFormBeanPage;
        /**
         * Two instances of the same page type: the false flag serves a generated class and the
         * true flag serves dynamic forms. Which one follows the first page depends on the radio
         * selection.
         */
        private PropertiesPage mActionFormPropertiesPage;
        private PropertiesPage mDynActionFormPropertiesPage;
         
        public TagWizard()
        {
            // All three pages are registered up front; getNextPage decides at run time which
            // properties page follows the first.
            mFormBeanPage = new FormBeanPage(this);
            addPage(mFormBeanPage);
            mActionFormPropertiesPage = 
                new PropertiesPage(this, getElement(), false);
            addPage(mActionFormPropertiesPage);
            mDynActionFormPropertiesPage = 
                new PropertiesPage(this, getElement(), true);
            addPage(mDynActionFormPropertiesPage);
            
            // The title comes from the jstudio resource bundle rather than the Struts one, with
            // the tag's display name as the message argument.
            String title = StrutsResourceUtil.getInstance().getMessage(
                com.m7.wide.jstudio.resources.ResourceKeys.baseName(), 
                "insertTagDlgTitle",
                getElement().getTagDefinition().getDisplayName());
            setWindowTitle(title);
            setHelpId(FormBeanTagEditor.this.getHelpId());
        }

        /**
         * Runs after the dialog closes, not from performFinish. An existing type that resolves as
         * DynaActionForm or LazyValidatorForm takes the same dynamic path as a new dynamic form,
         * matching getNextPage.
         */
        public void finish()
        {
            DocumentElement elem = FormBeanTagEditor.this.getElement();
            elem.setAttributeValue(NAME, mFormBeanPage.getNameValue());
            elem.setAttributeValue(TYPE, mFormBeanPage.getTypeValue());
            
            // append properties 
	    if (mFormBeanPage.isCreateDynaActionForm() ||
		mFormBeanPage.isSelectDynamicType())
            {
		List list = mDynActionFormPropertiesPage.getProperties();
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
		    // Each row's element is refreshed from its PropertyObject before being appended, so
		    // the list order becomes the order of the form-property children.
		    PropertyObject property = (PropertyObject) iter.next();
		    FormBeanPropertyElem propElem = property.getFormBeanPropertyElem();
		    property.updateFormBeanPropertyElem(propElem);
		    elem.appendChild(propElem);
		}
	    }
	    else if (mFormBeanPage.isCreateActionForm())
            {
		// For a generated class the properties are not written into the config element; they are
		// handed to the subclass through createNewClass.
		List list = mActionFormPropertiesPage.getProperties();
		createNewClass(list);
	    }

	    // Now, remember the selected state of each of the checkboxes.
	    if (mFormBeanPage.mValidatorFormCheckBox.isEnabled())
            {
		WideEnv.getEnv().getPreferenceManager().setBoolean(
		    VALIDATOR_FORM_CHECKBOX_PREF_KEY, 
		    mFormBeanPage.mValidatorFormCheckBox.isSelected());
	    }
            if (mFormBeanPage.mValidatorActionFormCheckBox.isEnabled())
            {
		WideEnv.getEnv().getPreferenceManager().setBoolean(
		    VALIDATOR_ACTION_FORM_CHECKBOX_PREF_KEY, 
		    mFormBeanPage.mValidatorActionFormCheckBox.isSelected());
	    }
            if (mFormBeanPage.mLazyValidatorFormCheckBox.isEnabled())
            {
		WideEnv.getEnv().getPreferenceManager().setBoolean(
		    LAZY_VALIDATOR_CHECKBOX_PREF_KEY, 
		    mFormBeanPage.mLazyValidatorFormCheckBox.isSelected());
	    }

        }
        
        /**
         * The first page must be complete. An existing type needs nothing more; the other two
         * modes also need their properties page to be complete. For example, a valid name with the
         * dynamic radio selected but an incomplete properties page gives false.
         */
        public boolean canFinish()
        {
            if (mFormBeanPage.isPageComplete())
            {
                if (mFormBeanPage.isSelectType())
                    return true;
                else if (mFormBeanPage.isCreateActionForm())
                    return mActionFormPropertiesPage.isPageComplete();
                else if (mFormBeanPage.isCreateDynaActionForm())
                    return mDynActionFormPropertiesPage.isPageComplete();
            }
            return false;
        }
        
        /**
         * Only the first page has a successor, so a properties page is always the last page. An
         * existing type that is not dynamic returns null, leaving the first page as the only page
         * shown.
         */
        public WizardPage getNextPage(WizardPage page)
        {
            if (page.equals(mFormBeanPage))
            {
                if (mFormBeanPage.isCreateActionForm())
                    return mActionFormPropertiesPage;
                else if (mFormBeanPage.isCreateDynaActionForm())
                    return mDynActionFormPropertiesPage;
                else if (mFormBeanPage.isSelectDynamicType())
                    return mDynActionFormPropertiesPage;
            }
            return null;
        }

        /**
         * Only confirms the wizard may close; the element is written later by finish, called from
         * getInsertFragment.
         */
        public boolean performFinish()
        {
            return canFinish(); 
        }
    }

    /**
     * Wizard page for adding a new form bean (name and type)
     */
    class FormBeanPage extends WizardPage
    {
        /**
         * Package-private so TagWizard.finish can read the checkboxes directly.
         */
        JTextField mNameField;
        JRadioButton mSelectButton;
        JavaTypeAttrEditor mTypeEditor;
        JRadioButton mNewButton;
        JTextField mNewField;
        JButton mNewClassButton;
        JRadioButton mDynaButton;

        // Validation checkboxes
	JCheckBox mValidatorFormCheckBox;
	JCheckBox mValidatorActionFormCheckBox;
	JCheckBox mLazyValidatorFormCheckBox;
        
        /**
         * Starts incomplete; only validateMessage marks it complete, once the name and type checks
         * pass.
         */
        public FormBeanPage(TagWizard wizard)
        {
            super(FORM_BEAN_NAME);
            setWizard(wizard);
            setTitle(getElement().getTagDefinition().getDisplayName());
            setDescription(StrutsResourceUtil.getInstance().getMessage
                (ResourceKeys.baseName(), "formbean.page.description"));
            setPageComplete(false);
        }
        
        /**
         * Takes the field text exactly as typed, with no trimming.
         */
        AttributeValue getNameValue()
        {
            return new AttributeValue(mNameField.getText());
        }
        
        /**
         * Maps the radio choice to the type attribute. For a dynamic form the checkboxes are
         * checked in order ValidatorForm, ValidatorActionForm, LazyValidatorForm, and the first
         * selected one wins. For example, the dynamic radio with the ValidatorActionForm box
         * checked gives DynaValidatorActionForm; with no box checked it gives DynaActionForm.
         */
        AttributeValue getTypeValue()
        {
            if (isSelectType()) 
            {
                return mTypeEditor.getValue();
            }
            else if (isCreateActionForm()) 
            {
                return new AttributeValue(mNewField.getText());
            }
            else if (isCreateDynaActionForm())
            {
		if (isCreateValidatorForm()) {
		    return new AttributeValue(DYNA_VALIDATOR_FORM);
		} else if (isCreateValidatorActionForm()) {
		    return new AttributeValue(DYNA_VALIDATOR_ACTION_FORM);
		} else if (isCreateLazyValidatorForm()) {
		    return new AttributeValue(LAZY_VALIDATOR_FORM);
		} else {
		    return new AttributeValue(DYNA_ACTION_FORM);
		}
            }
            else
            {
                // Only reached with no radio selected. With assertions enabled (-ea) this throws;
                // otherwise null is returned.
                assert false;
                return null;
            }
        }

        /**
         * Returns the simple class name of the class to create, e.g. "com.app.LoginForm" gives
         * "LoginForm". Text without a dot is returned whole, and any mode other than new class
         * gives "".
         */
        String getNewType()
        {
            if (isCreateActionForm())
            {
                String text = mNewField.getText();
                int index = text.lastIndexOf(".");
                if (index >= 0)
                    return text.substring(index+1, text.length());
                else
                    return text;
            }
            else
                return "";
        }
        
        boolean isSelectType()
        {
            return mSelectButton.isSelected();
        }
        
        boolean isCreateActionForm()
        {
            return mNewButton.isSelected();
        }
        
        boolean isCreateDynaActionForm() 
        {
            return mDynaButton.isSelected();
        }
    
        private boolean isCreateValidatorForm()
        {
	    return mValidatorFormCheckBox.isSelected();
        }

        private boolean isCreateValidatorActionForm()
        {
	    return mValidatorActionFormCheckBox.isSelected();
        }

        private boolean isCreateLazyValidatorForm()
        {
	    return mLazyValidatorFormCheckBox.isSelected();
        }

        /**
         * Reduces the editor value to fixed text and accepts DynaActionForm, LazyValidatorForm or
         * their subtypes. mustBeSubclass is false, so selecting
         * org.apache.struts.action.DynaActionForm itself returns true.
         */
        boolean isSelectDynamicType() 
        {
            if (isSelectType())
            {
                String valText = ElementUtil
                    .getFixedAttrValue(FormBeanTagEditor.this.getElement(), 
                            mTypeEditor.getValue());
                return 
                    (FormBeanTagEditor.this.isValidType(valText, DYNA_ACTION_FORM, false) ||
                     FormBeanTagEditor.this.isValidType(valText, LAZY_VALIDATOR_FORM, false));
            }
            else
                return false;
        }
        
	/**
	 * Makes the three boxes exclusive while still allowing none: checking one clears the other
	 * two, and unchecking one changes nothing else. With none checked, plain ActionForm or
	 * DynaActionForm is used.
	 */
	private void updateValidatorCheckboxes(JCheckBox selected) {
	    if (selected == mValidatorFormCheckBox && 
		mValidatorFormCheckBox.isSelected()) {
		mValidatorActionFormCheckBox.setSelected(false);
		mLazyValidatorFormCheckBox.setSelected(false);
	    } else if (selected == mValidatorActionFormCheckBox &&
		       mValidatorActionFormCheckBox.isSelected()) {
		mValidatorFormCheckBox.setSelected(false);
		mLazyValidatorFormCheckBox.setSelected(false);
	    } else if (selected == mLazyValidatorFormCheckBox &&
		       mLazyValidatorFormCheckBox.isSelected()) {
		mValidatorFormCheckBox.setSelected(false);
		mValidatorActionFormCheckBox.setSelected(false);
	    }
	}
	
	/**
	 * Toggles all three boxes together; the radio listeners call it so the boxes are usable only
	 * when a new class or dynamic form is chosen.
	 */
	private void updateValidatorCheckboxes(boolean enabled) {
	    mValidatorFormCheckBox.setEnabled(enabled);
	    mValidatorActionFormCheckBox.setEnabled(enabled);
	    mLazyValidatorFormCheckBox.setEnabled(enabled);
	}

        /**
         * Lays out the name row, the titled type panel and a filler panel whose weighty of 1 keeps
         * the content at the top. The radio selection and all listeners are wired at the end.
         */
        protected void createContents()
        {
            setLayout(new BorderLayout());
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(EMPTY_BORDER);
            
            //
            // Name
            //
            
            JLabel nameLabel = new JLabel(
                StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.baseName(), "formbean.page.name"));
            panel.add(nameLabel, new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 4, 2, 0), 0, 0));
            mNameField = new JTextField(25);
            panel.add(mNameField, new GridBagConstraints(
                1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
            
            //
            // Type
            //

            String title = StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "formbean.page.type");

	    // Counts rows inside typePanel; each radio choice takes its own row and the checkboxes
	    // follow.
	    int row = 0;

            JPanel typePanel = new JPanel(new GridBagLayout());
            typePanel.setBorder(new TitledBorder(title));

	    mDynaButton = new JRadioButton(
		StrutsResourceUtil.getInstance().getMessage(
		    ResourceKeys.baseName(), "formbean.page.newdyna"));
	    typePanel.add(mDynaButton, new GridBagConstraints(
			      0, row, 2, 1, 1, 0, GridBagConstraints.WEST,
			      GridBagConstraints.HORIZONTAL, 
			      new Insets(2, 4, 2, 4), 0, 0));
	    row++;

            mNewButton = new JRadioButton(
                StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.baseName(), "formbean.page.newform"));
            mNewField = new JTextField(25);
            mNewField.setEditable(false);
            mNewClassButton = new JButton(
                StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.baseName(), "formbean.page.new"));
            typePanel.add(mNewButton, new GridBagConstraints(
                0, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
            typePanel.add(mNewField, new GridBagConstraints(
                1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 0, 2, 4), 0, 0));
            typePanel.add(mNewClassButton, new GridBagConstraints(
                2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 0, 2, 4), 0, 0));
	    row++;

            mSelectButton = new JRadioButton(
                StrutsResourceUtil.getInstance().getMessage(
                    ResourceKeys.baseName(), "formbean.page.select"));
            typePanel.add(mSelectButton, new GridBagConstraints(
                0, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 4), 0, 0));
            
            TagAttribute attr = getElement().getTagDefinition()
                .getAttribute(TYPE);
            mTypeEditor = new JavaTypeAttrEditor(getElement(), attr) 
            {
                protected JButton createCustomEditorButton() 
                {
                    return new JButton(StrutsResourceUtil.getInstance().
                        getMessage(ResourceKeys.baseName(), 
                            "formbean.page.selectbrowse"));
                }
            };
            // The type editor supplies its own components, placed from column 1 onward beside the
            // select radio.
            List comps = mTypeEditor.getEditorComponents();
            for (int i = 0, n = comps.size(); i < n; i++)
            {
                typePanel.add((JComponent)comps.get(i), 
                    new GridBagConstraints(i+1, row, 1, 1, 0, 0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE, 
                        new Insets(4, 0, 2, 4), 0, 0));
            }
	    row++;

	    mValidatorFormCheckBox = new 
		JCheckBox(StrutsResourceUtil.getInstance().getMessage(
		    ResourceKeys.baseName(), "formbean.page.createValidatorForm"));
            // Every checkbox is created and listened to, but it is added to the panel only when
            // its class resolves in the project. Without a stored preference the ValidatorForm box
            // starts selected.
            if (isValidType(VALIDATOR_FORM, null, false)) {
		boolean validatorInitVal = WideEnv.getEnv()
		    .getPreferenceManager().getBoolean(VALIDATOR_FORM_CHECKBOX_PREF_KEY, 
						       true);
		mValidatorFormCheckBox.setSelected(validatorInitVal);
		typePanel.add(mValidatorFormCheckBox,
			      new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST,
						     GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
	    }

	    mValidatorActionFormCheckBox = new 
		JCheckBox(StrutsResourceUtil.getInstance().getMessage
			  (ResourceKeys.baseName(), "formbean.page.createValidatorActionForm"));
	    // The ValidatorActionForm box is added only when that class resolves. Its remembered state
	    // defaults to unselected.
	    if (isValidType(VALIDATOR_ACTION_FORM, null, false)) {
		boolean validatorActionInitVal = WideEnv.getEnv()
		    .getPreferenceManager().getBoolean(VALIDATOR_ACTION_FORM_CHECKBOX_PREF_KEY, 
						       false);
		mValidatorActionFormCheckBox.setSelected(validatorActionInitVal);
		typePanel.add(mValidatorActionFormCheckBox,
			      new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST,
						     GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
	    }
	    row++;

	    mLazyValidatorFormCheckBox = new 
		JCheckBox(StrutsResourceUtil.getInstance().getMessage
			  (ResourceKeys.baseName(), "formbean.page.createLazyValidatorForm"));
	    // Without a stored preference the LazyValidatorForm box starts unselected.
	    if (isValidType(LAZY_VALIDATOR_FORM, null, false)) {
		boolean lazyValidatorInitVal = WideEnv.getEnv()
		    .getPreferenceManager().getBoolean(LAZY_VALIDATOR_CHECKBOX_PREF_KEY, 
						       false);
		mLazyValidatorFormCheckBox.setSelected(lazyValidatorInitVal);
		typePanel.add(mLazyValidatorFormCheckBox,
			      new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.WEST,
						     GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
	    }
	    row++;

	    //
	    // Listen to check boxes 
	    //
	    mValidatorFormCheckBox.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			updateValidatorCheckboxes(mValidatorFormCheckBox);
		    }
		});

	    mValidatorActionFormCheckBox.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			updateValidatorCheckboxes(mValidatorActionFormCheckBox);
		    }
		});

	    mLazyValidatorFormCheckBox.addActionListener(
		new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			updateValidatorCheckboxes(mLazyValidatorFormCheckBox);
		    }
		});

            // Grouping keeps exactly one radio selected once one is. The dynamic radio is selected
            // before any item listener is added, so no listener or validateMessage runs yet. The
            // editor and the new-class controls are disabled by hand to match that default.
            ButtonGroup bg = new ButtonGroup();
	    bg.add(mDynaButton);
            bg.add(mNewButton);
            bg.add(mSelectButton);
	    mDynaButton.setSelected(true);
            mTypeEditor.setEnabled(false);
            enableNew(false);
            panel.add(typePanel, new GridBagConstraints(
                0, 1, 2, 1, 1, 0, GridBagConstraints.NORTH, 
                GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
            
            panel.add(new JPanel(), new GridBagConstraints(
                0, 2, 2, 1, 1, 1, GridBagConstraints.NORTH, 
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            add(panel, BorderLayout.CENTER);

            // Runs on both SELECTED and DESELECTED, so the type editor's enabled state follows
            // this radio. The checkboxes are disabled on either event; the listeners of the other
            // two radios enable them again.
            mSelectButton.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e) 
                {
                    boolean enable = (e.getStateChange() == ItemEvent.SELECTED);
                    mTypeEditor.setEnabled(enable);
		    updateValidatorCheckboxes(false);
                    validateMessage();
                }
            });
    
            mNewButton.addItemListener(new ItemListener() 
            {
                public void itemStateChanged(ItemEvent e) 
                {
                    boolean enable = (e.getStateChange() == ItemEvent.SELECTED);
                    enableNew(enable);
		    updateValidatorCheckboxes(true);
                    validateMessage();
                }
            });
    
            mDynaButton.addItemListener(new ItemListener() 
            {
                public void itemStateChanged(ItemEvent e) 
                {
		    updateValidatorCheckboxes(true);
                    validateMessage();
                }
            });
    
            // Picks the superclass from the checkboxes in order ValidatorForm,
            // ValidatorActionForm, LazyValidatorForm, falling back to ActionForm. For example,
            // with the ValidatorActionForm box checked, newClass receives VALIDATOR_ACTION_FORM.
            mNewClassButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
		    String superClass = ACTION_FORM;
		    if (isCreateValidatorForm()) {
			superClass = VALIDATOR_FORM;
		    } else if (isCreateValidatorActionForm()) {
			superClass = VALIDATOR_ACTION_FORM;
		    } else if (isCreateLazyValidatorForm()) {
			superClass = LAZY_VALIDATOR_FORM;
		    } 

		    //
		    // If BeanValidatorForm is on the classpath, the new class
		    // does not have to be assignable to the super class.
		    //
		    boolean newClassMustBeAssignable = 
			!isValidType(BEAN_VALIDATOR_FORM, null, false);
                    // The presence test above becomes newClass's mustBeSubclass argument.
                    String newType = newClass(superClass,
					      newClassMustBeAssignable);
                    // mNewField is not editable, so this is the only place it gets text.
                    // Revalidating clears the "click new" message once a class name is present.
                    mNewField.setText(newType);
                    validateMessage();
                }
            });
        
            // Any change to the selected type revalidates the page; focus changes are ignored.
            mTypeEditor.addAttrEditorListener(new AttrEditorListener() 
            {
                public void attrChanged(ChangeEvent e)
                {
                    validateMessage();
                }
                public void attrFocusGained(AttrEditor editor) 
                {
                }
            });

            // Every insert or removal in the name field revalidates, so duplicate or empty names
            // are reported while typing.
            mNameField.getDocument().addDocumentListener(new DocumentListener() 
            {
                public void insertUpdate(DocumentEvent e) 
                {
                    validateMessage();
                }
                public void removeUpdate(DocumentEvent e) 
                {
                    validateMessage();
                }
                public void changedUpdate(DocumentEvent e) 
                {
                }
            });
        }
        private void enableNew(boolean enable)
        {
            mNewField.setEnabled(enable);
            mNewClassButton.setEnabled(enable);
        }
        /**
         * Checks run in a fixed order and the first failure wins, leaving the page incomplete:
         * empty name, duplicate name, new class chosen but not yet created, no existing type
         * chosen, then an unacceptable type. Missing input uses setMessage; invalid input uses
         * setError.
         */
        private void validateMessage()
        {
            if (mNameField.getText().length() == 0)
            {
                setMessage(StrutsResourceUtil.getInstance().getMessage
                    (ResourceKeys.baseName(), "formbean.page.error.noname"));
                setPageComplete(false);
                return;
            }
	    CompoundStrutsConfigDoc config = StrutsAttrUtil
		.getCompoundStrutsConfigDoc(getElement().getDocument());
	    // The typed name is compared as-is with the keys of the compound config's form-bean map.
	    // For example, typing a name that is already a key there shows the dupname error and
	    // blocks completion.
	    if (config.getFormBeanMap().containsKey(mNameField.getText())) {
                setError(StrutsResourceUtil.getInstance().getMessage
                    (ResourceKeys.baseName(), "formbean.page.error.dupname"));
                setPageComplete(false);
                return;
	    }

            if (mNewButton.isSelected() && mNewField.getText().length() == 0)
            {
                setMessage(StrutsResourceUtil.getInstance().getMessage
                    (ResourceKeys.baseName(), "formbean.page.error.clicknew"));
                setPageComplete(false);
                return;
            }
            
            if (mSelectButton.isSelected()) 
            {
                String valText = ElementUtil.getFixedAttrValue(
                    FormBeanTagEditor.this.getElement(), mTypeEditor.getValue());
                
                // A null fixed value is treated as no type chosen yet.
                if (valText == null)
                {
                    setMessage(StrutsResourceUtil.getInstance().getMessage
                        (ResourceKeys.baseName(), "formbean.page.error.notype"));
                    setPageComplete(false);
                    return;
                }
                // When BeanValidatorForm resolves, any type passes. Otherwise the type must be a
                // proper subclass of ActionForm, so ActionForm itself or an unrelated class shows
                // the type error naming valText.
                if (!FormBeanTagEditor.this.isValidType(
		     BEAN_VALIDATOR_FORM, null, false) &&
		    !FormBeanTagEditor.this.isValidType(
                    valText, ACTION_FORM, true)) 
                {
                    setError(StrutsResourceUtil.getInstance().getMessage
                       (ResourceKeys.baseName(), "formbean.page.error.type", valText));
                    setPageComplete(false);
                    return;
                }
            }
            // All checks passed: the page becomes complete and any earlier message is cleared.
            setPageComplete(true);
            setMessage(null);
        }
    }
}
