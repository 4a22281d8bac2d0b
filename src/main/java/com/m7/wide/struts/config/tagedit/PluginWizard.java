/*
 * A two-page wizard for a plugin element. SelectPage picks the plugin class: Tiles, Validator, or
 * any other class typed or browsed. PropertyPage rebuilds a SetPropertyPanel for the element
 * whenever that choice changes. Both pages edit the same PluginElem. SelectPage.exited writes
 * className before the property page is entered, and getPluginFragment writes it again, adding
 * moduleAware=true for Tiles, before wrapping the element in a fragment.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.util.SpringTableHelper;
import com.m7.wide.WideEnv;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PluginWizard extends Wizard {

	// Members
	// -------
	private PluginElem mPluginElem;
	private SelectPage mSelectPage;
	private PropertyPage mPropertyPage;
	/**
	 * These are page keys, used with getPage to find each page.
	 */
	static final String SELECT_PAGE  = "select_page";
	static final String PROPERTY_PAGE  = "property_page";

	// Constructors
	// ------------
	public PluginWizard(PluginElem elem) {
		mPluginElem = elem;
		String title = StrutsResourceUtil.getInstance().getMessage(
				ResourceKeys.baseName(), "wizard.title", mPluginElem.getTagDefinition().getDisplayName());
        setWindowTitle(title);

        mSelectPage = new SelectPage(SELECT_PAGE, elem);
        addPage(mSelectPage);

        mPropertyPage = new PropertyPage(PROPERTY_PAGE, elem);
        addPage(mPropertyPage);
	}

	// Overrides
	// ---------
	public DocFragmentElem getPluginFragment() {
		// This runs after the dialog closes, so the element gets the final class choice even if
		// the select page was never left.
		mPluginElem.setAttributeValue("className", new AttributeValue(mSelectPage.getClassValue()));
		if (mSelectPage.getType() == TILES) {
			mPluginElem.setPluginPropertyValue("moduleAware", "true");
		}
		return new DocFragmentElem(mPluginElem);
	}

	/**
	 * Finishing changes nothing here; the caller collects the result through getPluginFragment.
	 */
	public boolean performFinish() {
		return true;
	}
    public Dimension getPreferredPageDimension() {
        return new Dimension(500,300);
    }

	// Inner Classes
	// -------------
    /**
     * Page with the plugin properties.
     */
    class PropertyPage extends WizardPage {

        // Members
        // -------
        private PluginElem mPluginElem;
        private StrutsConfigDoc mDoc;
        /**
         * Holds the class name the panel was last built for. It starts as null, so the first
         * entering always builds a panel.
         */
        private String mName;

        public PropertyPage(String key, PluginElem elem) {
            super(key);
            mPluginElem = elem;
            mDoc = (StrutsConfigDoc) elem.getDocument();
            String displayName = mPluginElem.getTagDefinition().getDisplayName();
            setTitle(displayName);
            setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "wizard.property.description", displayName));
        }

        protected void createContents() {
            setLayout(new BorderLayout());
        }

        public void entering() {
            super.entering();

            PluginWizard wizard = (PluginWizard) getWizard();
            SelectPage page = (SelectPage) wizard.getPage(SELECT_PAGE);
            String name = page.getClassValue();
            // If the class is unchanged, the existing panel and any values typed into it are kept.
            if (ObjectUtil.equalObjects(name, mName)) {
                return;
            }
            removeAll();
            mName = name;

            // The panel is built from the element's own class name for set-property, while name is
            // used only to detect a change.
            SetPropertyPanel panel = new SetPropertyPanel(mPluginElem, mPluginElem.getClassNameForSetProperty());
            panel.createContent();
            panel.pack(0);
            panel.setBorder(new EmptyBorder(10,10,10,10));
            add(panel, BorderLayout.NORTH);
            // Invalidating and revalidating makes the page lay out the replaced contents.
            invalidate();
            validate();
        }
    }

	/**
	 * UNKNOWN means a free-text class from the "other" field, and TILES and VALIDATOR select fixed
	 * classes. TILES is also checked by getPluginFragment.
	 */
	private static final int UNKNOWN = 0;
	private static final int TILES = 1;
	private static final int VALIDATOR = 2;

    /**
     * Page for choosing the plugin class.
     */
    class SelectPage extends WizardPage {

        // Members
        // -------
        private PluginElem mPluginElem;
        private StrutsConfigDoc mDoc;
        private int mType;
        private JTextField mOtherText;
        private JButton mBrowseButton;

        public SelectPage(String key, PluginElem elem) {
            super(key);
            mPluginElem = elem;
            mDoc = (StrutsConfigDoc) elem.getDocument();
            setTitle(elem.getTagDefinition().getDisplayName());
            setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                    "plugin.wizard.select.description"));
        }

        /**
         * Tiles and Validator map to fixed class names. Any other type, including UNKNOWN, returns
         * the text field's contents.
         */
        public String getClassValue() {
        	switch(mType) {
        		case TILES:
        			return "org.apache.struts.tiles.TilesPlugin";
        		case VALIDATOR:
        			return "org.apache.struts.validator.ValidatorPlugIn";
        		default:
        			return mOtherText.getText();
        	}
        }

        public int getType() {
        	return mType;
        }

        private void addTextFieldListener(JTextField textField) {
            // Only inserts and removals re-validate; style changes do not alter the text.
            textField.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    // ignore styles
                }
                public void insertUpdate(DocumentEvent e) {
                    validateMessage();
                }
                public void removeUpdate(DocumentEvent e) {
                    validateMessage();
                }
            });
        }

       /**
         * Checks if the class requirements are satisfied.  If not,
         * the page state is invalidated.
         */
        private void validateMessage() {
        	// The text field and browse button are enabled only while "other" is selected.
        	boolean isUnknownType = (mType == UNKNOWN);
        	mOtherText.setEnabled(isUnknownType);
        	mBrowseButton.setEnabled(isUnknownType);
        	if (isUnknownType) {
        		String text = mOtherText.getText();
        		// An empty class name shows an error and blocks the page.
        		if (text.length() == 0) {
                    setError(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                            "plugin.wizard.select.class.error"));
        			setPageComplete(false);
        			return;
        		}
        	} else {
                // If the document already has a plugin of the chosen type, an error is shown, but
                // the page is still marked complete, so the user can go on.
                PluginElem elem = mDoc.getPlugin(mType);
                if (elem != null) {
                	String name = (mType == TILES)
		                ? StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "plugin.wizard.tiles.plugin")
		        		: StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "plugin.wizard.validator.plugin");
                    setError(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
		                    "plugin.wizard.select.exists.error", name));
            		setPageComplete(true);
        			return;
                }
        	}
        	setPageComplete(true);
        	// When nothing is wrong, the page is complete and any earlier message is cleared.
        	setMessage(null);
        }

		protected void createContents() {
			setLayout(new SpringLayout());
			SpringTableHelper tableHelper = new SpringTableHelper(this);

			// "Other"
			JRadioButton otherButton = new JRadioButton(StrutsResourceUtil.getInstance().getMessage(
				ResourceKeys.baseName(), "plugin.wizard.other.plugin"));
	    	add(otherButton);
    		// The maximum height is pinned to the preferred height so the layout never stretches
    		// the field vertically.
    		mOtherText = new JTextField(25) {
	        	public Dimension getMaximumSize() {
	        		Dimension dim = super.getMaximumSize();
	        		dim.height = super.getPreferredSize().height;
	        		return dim;
	        	}
	        };
			add(mOtherText);
	        addTextFieldListener(mOtherText);
	    	otherButton.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			mType = UNKNOWN;
	    			validateMessage();
	    		}
	    	});
	    	mBrowseButton = new JButton(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "browse"));
	    	add(mBrowseButton);
	    	mBrowseButton.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
            		// The chooser starts from the current text. Only a non-empty result replaces
            		// the text and re-validates.
            		String typeName = WideEnv.getEnv().getDialogManager().chooseType(mDoc.getWebApp(), mOtherText.getText(), null, 3);
            		if ((typeName != null) && (typeName.length() != 0)) {
        				mOtherText.setText(typeName);
		    			validateMessage();
            		}
	    		}
	    	});
			// This row holds three components: the radio button, the text field and the browse
			// button. The two plugin rows below hold one each.
			tableHelper.addRow(3);

	    	// Plugins
	        JRadioButton tilesButton = new JRadioButton(StrutsResourceUtil.getInstance().getMessage(
	                ResourceKeys.baseName(), "plugin.wizard.tiles.plugin"));
	    	add(tilesButton);
	    	tilesButton.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			mType = TILES;
	    			validateMessage();
	    		}
	    	});
	    	tableHelper.addRow(1);

	    	JRadioButton validatorButton = new JRadioButton(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "plugin.wizard.validator.plugin"));
			add(validatorButton);
			validatorButton.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			mType = VALIDATOR;
	    			validateMessage();
	    		}
	    	});
	    	tableHelper.addRow(1);

	    	// The group makes the three choices mutually exclusive.
	    	ButtonGroup bg = new ButtonGroup();
	    	bg.add(otherButton);
	    	bg.add(tilesButton);
	    	bg.add(validatorButton);

	    	// "Other" is selected at the start with an empty field, so validateMessage shows the
	    	// class error and the page starts incomplete.
	    	otherButton.setSelected(true); // default
	    	mType = UNKNOWN;
	    	validateMessage();

	    	tableHelper.layout(0, 0, 4, 4);
			setBorder(new EmptyBorder(10,10,10,10));
		}

		public void exited() {
			// className is written on leaving, so PropertyPage.entering sees the chosen class.
			mPluginElem.setAttributeValue("className", new AttributeValue(getClassValue()));
			super.exited();
		}


    }


}
