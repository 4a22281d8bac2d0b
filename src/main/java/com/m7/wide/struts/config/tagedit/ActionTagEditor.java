package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.wide.doceditor.XmlTagInserter;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.tags.attredit.TagChildrenAttrEditor;
import com.m7.wide.jwebapp.attredit.JavaTypeAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.action.ShowDependenciesSwingAction;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsPathAttrEditor;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
 * Insert tag editor for Struts action and action-mapping tags.
 */
public abstract class ActionTagEditor extends DefaultTagEditor
{
	/**
	 * Constructor.
	 * 
	 * @param elem
	 *            Element
	 * @param editInfo
	 *            editinfo
	 */
	public ActionTagEditor(DocumentElement elem, TagEditInfo editInfo)
	{
		super(elem, editInfo);
	}

	/**
	 * Create a new action class and return the class name.
	 * 
	 * @return the full name of the new class
	 */
	abstract public String newClass();
	/**
	 * Create a new action class with java code for the given forwards.
	 * @return true if successful
	 */
	abstract public boolean createNewClass(List forwards);

	/**
	 * See if the programmed type is a valid subclass of the given name.
	 * 
	 * @param name
	 * @param superName
	 * @param mustBeSubclass
	 *            if true, the type must actually be a subclass; if false, the
	 *            types can be equal
	 * @return true if successful
	 */
	private boolean isValidType(String name, String superName,
			boolean mustBeSubclass)
	{
		// With mustBeSubclass set, the base name itself is rejected. A type of
		// "org.apache.struts.action.Action" fails when checked against ACTION, while any other
		// name goes to the project check.
		if (mustBeSubclass && ObjectUtil.equalObjects(name, superName))
			return false;

		return getElement().getDocument().getWebApp().getProject()
				.isValidType(name, superName);
	}

	/**
	 * Set whether forms should be validated. This affects whether the
	 * Actions dialog requires a form or not.
	 * 
	 * @param validateForm
	 *            if true, a form must be specified.
	 */
	public void setValidateForm(boolean validateForm)
	{
		mValidateForm = validateForm;
	}

	public boolean isValidateForm()
	{
		return mValidateForm;
	}

	/**
	 * Name of "path" attribute on action tag.
	 */
	public static final String PATH = "path";

	/**
	 * Name of "type" attribute on action tag.
	 */
	public static final String TYPE = "type";

	/**
	 * Name of "name" attribute on action-mapping tag.
	 */
	public static final String NAME = "name";

	/**
	 * Name of "scope" attribute on action-mapping tag.
	 */
	public static final String SCOPE = "scope";

	/**
	 * Name of local-forward tag.
	 */
	public static final String LOCAL_FORWARD = "local-forward";

	/**
	 * Name of local-exception tag.
	 */
	public static final String LOCAL_EXCEPTION = "local-exception";

	/**
	 * Name of the "forward" attribute.
	 */
	public static final String FORWARD = "forward";

	/**
	 * name of dynamic tag for adding set-property child.
	 */
	public static final String SET_PROPERTY = "_set-property";

	/**
	 * Action class name.
	 */
	public static final String ACTION = "org.apache.struts.action.Action";

	/**
	 * Column showing the data (name for a formbean, path for an action).
	 */
	final static int NAME_COL = 0;

	/**
	 * Column following the name column.
	 */
	final static int PATH_COL = NAME_COL + 1;

	/**
	 * Name of the action page passed to WizardPage.
	 */
	private final static String ACTION_NAME = "ACTION_NAME";

	/**
	 * If true, a form bean must be selected in the action page.
	 */
	private boolean mValidateForm = false;

	/**
	 * Return an insert tag fragment for the ActionMapping edit. This displays
	 * the action page and the forward page.
	 */
	@Override
	public DocFragmentElem getInsertFragment()
	{
		TagWizard wizard = new TagWizard();
		WizardDialog insertWizard = new WizardDialog(wizard);
		insertWizard.pack();
		insertWizard.setVisible(true);
		if (insertWizard.isCancelled())
			return null;
		// Attributes and children are written here, after the dialog closes and only if it was not
		// cancelled. performFinish() itself writes nothing, so a cancelled dialog leaves the
		// element untouched.
		wizard.finish();

		// if we're not adding an exception or forward, then
		// make the tag selfended.
		ActionElem elem = (ActionElem) getElement();
		// Self-ending applies only when finish() appended no forward or exception children and the
		// forward option supplied a value. An action with neither children nor a forward keeps its
		// end tag.
		if (elem.getChildrenCount() == 0 && elem.getForward() != null)
			elem.setSelfEnded(true);
		return createInsertFragment();
	}

	@Override
    public List getActions()
	{
		List actions = new ArrayList();
		ActionElem action = (ActionElem) getElement();
		Document document = action.getDocument();
		StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin(
				"com.m7.webapp.plugin.struts");
		String moduleName = plugin.getModuleName(document.getDocumentUrl());
		StrutsArtifactMgr artifactMgr = plugin.getStrutsArtifactMgr();
		// The dependencies entry needs both the artifact manager and a module name for this
		// document's URL. Without either, only the inherited actions are returned. When present,
		// it is listed first.
		if (artifactMgr != null && moduleName != null)
		{
			IArtifact artifact = artifactMgr.getActionArtifact(moduleName,
					action.getPath());
			actions.add(new ShowDependenciesSwingAction(artifact));
		}
		actions.addAll(super.getActions());
		return actions;
	}

	/**
	 * Use a set-property children editor for the dynamic set-property
	 * attribute.
	 */
	@Override
	protected AttrEditor createFieldEditor(TagAttribute ta)
	{
		if (SET_PROPERTY.equals(ta.getName()))
		{
			String description = StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.baseName(), "action.setProperty.description");
			return new TagChildrenAttrEditor(getElement(), ta, new TagPath(
					"set-property"), ElementUtil.getTagLib(getElement())
					.getUrl(), new String[] { "property", "value" },
					description);
		}
		return super.createFieldEditor(ta);
	}

	@Override
	protected void initFields()
	{
		super.initFields();
		ActionElem action = (ActionElem) getElement();
		AttrEditor attrEditor = getAttrEditor("validate");
		// show validate as true when the form bean is a validator form.
		if (attrEditor != null && attrEditor.getValue() == null
				&& action.isAdopted() && action.getValidateAttrValue())
		{
			FormBeanElem formBean = action.getFormBeanElem();
			if (formBean != null && formBean.isValidatorForm(true))
				attrEditor.setValue(new AttributeValue("true"));
		}
	}

	/** Action page of the Action dialog. */
	private class ActionPage extends WizardPage
	{
		JTextField mPathField;

		JRadioButton mSelectButton;

		AttrEditor mTypeEditor;

		JRadioButton mNewButton;

		JTextField mNewField;

		JButton mNewClassButton;

		JRadioButton mForwardButton;

		AttrEditor mForwardEditor;

		JComboBox mFormBeanCombo;

		JButton mNewFormBeanButton;

		JComboBox mScopeCombo;

		public ActionPage(TagWizard wizard)
		{
			super(ACTION_NAME);
			setWizard(wizard);
			setTitle(getElement().getTagDefinition().getDisplayName());

			setDescription(StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.baseName(), "action.page.description"));
			// The page starts incomplete and becomes complete only once validateMessage() passes
			// every check.
			setPageComplete(false);
		}

		/**
		 * Get the AttributeValue for the path attribute of the Action, using
		 * the value displayed in the UI.
		 */
		AttributeValue getPathValue()
		{
			return new AttributeValue(mPathField.getText());
		}

		/**
		 * Return the type attribute to use in creating the Action. How this is
		 * returned depends on whether one of the type selection buttons are
		 * clicked.
		 */
		AttributeValue getTypeValue()
		{
			// With the select option on, the editor value is returned even if empty.
			// validateMessage() is what blocks an unspecified type.
			if (mSelectButton.isSelected())
				return mTypeEditor.getValue();
			if (mNewButton.isSelected())
				return new AttributeValue(mNewField.getText());

			// otherwise the forward is the focus, and no type is used.
			return null;
		}

		/**
		 * Return the forward to use in creating the Action. Null is returned if
		 * another button is selected.
		 */
		AttributeValue getForwardValue()
		{
			if (mForwardButton.isSelected())
				return mForwardEditor.getValue();

			return null;
		}

		/**
		 * Return the name formAttribute or null if no form is specified.
		 */
		AttributeValue getNameValue()
		{
			// A disabled combo means the forward option is selected, so no name is produced. Empty
			// text is also treated as no form.
			if (mFormBeanCombo.isEnabled())
			{
				String sel = (String) mFormBeanCombo.getSelectedItem();
				if (sel != null && sel.length() > 0)
					return new AttributeValue(sel);
			}
			return null;
		}

		/**
		 * Return the scope attribute or null if no form is specified.
		 */
		AttributeValue getScopeValue()
		{
			if (mScopeCombo.isEnabled())
			{
				String sel = (String) mScopeCombo.getSelectedItem();
				if (sel != null && sel.length() > 0)
					return new AttributeValue(sel);
			}
			return null;
		}

		/**
		 * Return true if a new action class should be created.
		 */
		boolean isCreateAction()
		{
			return mNewButton.isSelected();
		}

		@Override
		protected void createContents()
		{
			setLayout(new BorderLayout());
			//
			// Action properties panel.
			//
			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(EMPTY_BORDER);

			int row = 0;
			// path
			JLabel pathLabel = new JLabel(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(), "action.page.path"));
			panel.add(pathLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 2, 0), 0, 0));

			mPathField = new JTextField(25);
			panel.add(mPathField, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 2, 4), 0, 0));
			row++;

			// type panel
			panel.add(getTypePanel(), new GridBagConstraints(0, row, 3, 1, 1.0,
					0.0, GridBagConstraints.NORTH,
					GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
			row++;
			
			JLabel formBeanLabel = new JLabel(StrutsResourceUtil
					.getInstance().getMessage(ResourceKeys.baseName(),
							"action.page.formbean"));
			panel.add(formBeanLabel, new GridBagConstraints(0, row, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 2, 0), 0, 0));

			mFormBeanCombo = new JComboBox(getFormBeanList().toArray());
			mFormBeanCombo.setEditable(true);
			// No form bean is preselected. With nothing chosen, getNameValue() returns null and no
			// name attribute is written.
			mFormBeanCombo.setSelectedItem(null);
			panel.add(mFormBeanCombo, new GridBagConstraints(1, row, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 2, 4), 10, 0));

			mNewFormBeanButton = new JButton(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(),
							"action.page.create.formbean"));
			panel.add(mNewFormBeanButton, new GridBagConstraints(2, row, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(4, 4, 2, 4), 0, 0));
			row++;

			// name- type and scope
			JLabel scopeLabel = new JLabel(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(),
							"action.page.scope"));
			panel.add(scopeLabel, new GridBagConstraints(0, row, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 2, 0), 0, 0));

			TagAttribute ta = getElement().getTagDefinition()
					.getAttribute(SCOPE);
			List scopes = ta.getEnumeration();
			// Scope names are sorted in place for display. A null selection leaves scope unset.
			Collections.sort(scopes);
			mScopeCombo = new JComboBox(scopes.toArray());
			mScopeCombo.setEditable(true);
			mScopeCombo.setSelectedItem(null);
			panel.add(mScopeCombo, new GridBagConstraints(1, row, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 4, 2, 4), 10, 0));
			row++;
			
			//jump down row
			panel.add(new JPanel(), new GridBagConstraints(0, row, 3, 1, 1.0,
					1.0, GridBagConstraints.NORTH,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			row++;
			add(panel, BorderLayout.CENTER);

			mNewFormBeanButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					newFormBean();
				}
			});

			mSelectButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// A ButtonGroup fires a DESELECTED event for the button that loses selection.
					// Each listener therefore also disables its own widgets when another option is
					// picked.
					boolean enable = e.getStateChange() == ItemEvent.SELECTED;
					mTypeEditor.setEnabled(enable);
					validateMessage();
				}
			});

			mNewButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					boolean enable = e.getStateChange() == ItemEvent.SELECTED;
					enableNew(enable);
					validateMessage();
				}
			});

			mForwardButton.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					boolean enable = e.getStateChange() == ItemEvent.SELECTED;
					mForwardEditor.setEnabled(enable);
					// Choosing forward disables the form bean and scope widgets. getNameValue()
					// and getScopeValue() check isEnabled(), so they return null and no name or
					// scope is written.
					mFormBeanCombo.setEnabled(!enable);
					mNewFormBeanButton.setEnabled(!enable);
					mScopeCombo.setEnabled(!enable);
					validateMessage();
				}
			});

			mNewClassButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					String newType = newClass();
					mNewField.setText(newType);
					validateMessage();
				}
			});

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
			// Typing changes the text field's document before the editor reports a change. The
			// document listener makes validation run on every keystroke. getTextField() can return
			// null, hence the check.
			if (getTextField(mTypeEditor) != null)
				addTextFieldListener(getTextField(mTypeEditor));

			mForwardEditor.addAttrEditorListener(new AttrEditorListener()
			{
				public void attrChanged(ChangeEvent e)
				{
					validateMessage();
				}
				
				public void attrFocusGained(AttrEditor editor)
				{
				}
			});
			if (getTextField(mForwardEditor) != null)
				addTextFieldListener(getTextField(mForwardEditor));

			mFormBeanCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					validateMessage();
				}
			});

			addTextFieldListener(mPathField);
		}

		/**
		 * See if the path is already defined for this document. If the document
		 * is not a StrutsConfigDoc, then just return false.
		 */
		private boolean containsPath(String path)
		{
			// The check uses the action map of this document only.
			Document doc = getElement().getDocument();
			if (doc instanceof StrutsConfigDoc)
				return ((StrutsConfigDoc) doc).getActionMap().containsKey(path);

			return false;
		}

		/**
		 * Return a list of form beans currently loaded.
		 */
		private List getFormBeanList()
		{
			Document doc = getElement().getDocument();
			if (doc instanceof StrutsConfigDoc)
			{
				// Form bean names come from the compound form bean map, not only from beans in
				// this document. A document that is not StrutsConfigDoc yields an empty list.
				List list = new ArrayList(((StrutsConfigDoc) doc).getCompound()
						.getFormBeanMap().keySet());
				Collections.sort(list);
				return list;
			}
			return new ArrayList();
		}

		/**
		 * Launch a new form insertion dialog, and set the results in the
		 * formbean.
		 */
		private void newFormBean()
		{
			Document doc = getElement().getDocument();
			XmlTagInserter inserter = new XmlTagInserter(doc, "form-bean",
					StrutsConfigDoc.getFormBeansParentPath());
			FormBeanElem newFormBean = (FormBeanElem) inserter.insert();
			// A null result from the inserter leaves the combo and selection unchanged.
			if (newFormBean != null)
			{
				// The combo is rebuilt from the document so the inserted bean appears in sorted
				// order. Selecting it fires the combo's action listener, which revalidates the
				// page.
				mFormBeanCombo.removeAllItems();
				List list = getFormBeanList();
				Iterator iter = list.iterator();
				while (iter.hasNext())
				{
					mFormBeanCombo.addItem(iter.next());
				}
				mFormBeanCombo.setSelectedItem(newFormBean.getFormBeanName());
			}
		}

		/**
		 * Find the first instance of a Textfield or a combobox textfield, and
		 * return that. If no editor components could be found, null is returned
		 * and all bets are off.
		 */
		private JTextField getTextField(AttrEditor editor)
		{
			List comps = editor.getEditorComponents();
			int n = comps.size();
			for (int i = 0; i < n; i++)
			{
				JComponent comp = (JComponent) comps.get(i);
				if (comp instanceof JTextField)
					return (JTextField) comp;
				if (comp instanceof JComboBox)
					return (JTextField) ((JComboBox) comp).getEditor()
							.getEditorComponent();
			}
			// No text field or combo box was found among the editor components. With assertions
			// off this returns null, which is why callers test for null.
			assert (false);
			return null;
		}

		/**
		 * Add a listener that calls validateMessage to this component's model.
		 */
		private void addTextFieldListener(JTextField field)
		{
			field.getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					validateMessage();
				}

				public void removeUpdate(DocumentEvent e)
				{
					validateMessage();
				}

				// Only insertions and removals change the text, so attribute-only changes do not
				// trigger validation.
				public void changedUpdate(DocumentEvent e)
				{
				}
			});
		}

		/**
		 * Return the panel of buttons and options for defining the action type.
		 */
		private JPanel getTypePanel()
		{
			String title = StrutsResourceUtil.getInstance().getMessage(
					ResourceKeys.baseName(), "action.page.type");
			int row = 0;
			JPanel typePanel = new JPanel(new GridBagLayout());
			typePanel.setBorder(new TitledBorder(title));

			// type: select, create or forward.
			// select: input combobox field for entering the class.
			mSelectButton = new JRadioButton(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(), "action.page.select"));
			typePanel.add(mSelectButton, new GridBagConstraints(0, row, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(4, 4, 2, 4), 0, 0));

			TagAttribute attr = getElement().getTagDefinition().getAttribute(
					TYPE);
			mTypeEditor = new JavaTypeAttrEditor(getElement(), attr)
			{
				protected JButton createCustomEditorButton()
				{
					return new JButton(StrutsResourceUtil.getInstance()
							.getMessage(ResourceKeys.baseName(),
									"action.page.select.button"));
				}
			};
			List comps = mTypeEditor.getEditorComponents();
			int n = comps.size();
			for (int i = 0; i < n; i++)
			{
				// Column 0 holds the radio button, so editor components start at column 1.
				typePanel.add((JComponent) comps.get(i),
						new GridBagConstraints(i + 1, row, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets(4, 0, 2, 4), 0, 0));
			}
			row++;

			// new: textfield (non-editable) for displaying new class and create button
			mNewButton = new JRadioButton(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(), "action.page.new"));
			mNewField = new JTextField(25);
			mNewField.setEditable(false);
			mNewClassButton = new JButton(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(),
							"action.page.new.button"));

			typePanel.add(mNewButton, new GridBagConstraints(0, row, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(2, 4, 2, 4), 0, 0));
			typePanel.add(mNewField, new GridBagConstraints(1, row, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 0, 2, 4), 0, 0));
			typePanel.add(mNewClassButton, new GridBagConstraints(2, row, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(4, 0, 2, 4), 0, 0));
			row++;

			// forward: page editor	
			mForwardButton = new JRadioButton(StrutsResourceUtil.getInstance()
					.getMessage(ResourceKeys.baseName(), "action.page.forward"));
			mForwardEditor = new StrutsPathAttrEditor(getElement(), attr) {
				protected JButton createCustomEditorButton() {
					return new JButton(StrutsResourceUtil.getInstance()
							.getMessage(ResourceKeys.baseName(),
									"action.page.select.button"));
				}

				@Override
				protected boolean showCreateButton() {
					return false;
				}
			};
			
			typePanel.add(mForwardButton, new GridBagConstraints(0, row, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			comps = mForwardEditor.getEditorComponents();
			int n1 = comps.size();
			for (int i = 0; i < n1; i++)
			{
				// Only the first forward editor component stretches horizontally; any further
				// components keep their preferred size.
				int fill = (i == 0 ? GridBagConstraints.HORIZONTAL
						: GridBagConstraints.NONE);
				typePanel.add((JComponent) comps.get(i),
						new GridBagConstraints(i + 1, row, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, fill,
								new Insets(4, 0, 2, 4), 0, 0));
			}
			row++;

			ButtonGroup bg = new ButtonGroup();
			bg.add(mSelectButton);
			bg.add(mNewButton);
			bg.add(mForwardButton);
			mSelectButton.setSelected(true);
			// The item listeners are registered in createContents() after this panel is built, so
			// setSelected(true) fires none of them. The initial enabled states of the three
			// options must therefore be set here by hand.
			enableNew(false);
			mForwardEditor.setEnabled(false);
			mTypeEditor.setEnabled(true);

			return typePanel;
		}

		/**
		 * Enable the new button and UI widgets to the given state.
		 */
		private void enableNew(boolean enable)
		{
			mNewField.setEnabled(enable);
			mNewClassButton.setEnabled(enable);
		}

		/**
		 * Update anything in the UI that might be invalid. OK is disabled, and
		 * a message is set
		 */
		private void validateMessage()
		{
			String path = mPathField.getText();
			// An empty path gets a plain message rather than an error, since it is the normal
			// state of a new page. Each check returns at its first failure, so only one message
			// shows at a time.
			if (path == null || path.length() == 0)
			{
				setMessage(StrutsResourceUtil.getInstance().getMessage(
						ResourceKeys.baseName(), "action.page.error.nopath"));
				setPageComplete(false);
				return;
			}

			if (!path.startsWith("/"))
			{
				setError(StrutsResourceUtil.getInstance().getMessage(
						ResourceKeys.baseName(), "action.page.error.slash",
						path));
				setPageComplete(false);
				return;
			}

			// The lookup matches the exact path string, so "/a" and "/a/" count as different
			// paths. Documents that are not StrutsConfigDoc never report a duplicate.
			if (containsPath(path))
			{
				setError(StrutsResourceUtil.getInstance().getMessage(
						ResourceKeys.baseName(), "action.page.error.duppath"));
				setPageComplete(false);
				return;
			}

			// allow select button to be clear, other buttons do not.
			if (mNewButton.isSelected() && mNewField.getText().length() == 0)
			{
				setMessage(StrutsResourceUtil.getInstance().getMessage(
						ResourceKeys.baseName(),
						"action.page.error.clicknew"));
				setPageComplete(false);
				return;
			}

			// if select is pressed, see if the value is specified.
			if (mSelectButton.isSelected())
			{
				String valText = ElementUtil.getFixedAttrValue(getElement(),
						mTypeEditor.getValue());
				if (valText == null)
				{
					setMessage(StrutsResourceUtil.getInstance().getMessage(
							ResourceKeys.baseName(),
							"action.page.error.notype"));
					setPageComplete(false);
					return;
				}

				// verify that if the type specified is a class, that it is a
				// subclass of Action.
				if (!isValidType(valText, ACTION, true))
				{
					setError(StrutsResourceUtil.getInstance().getMessage(
							ResourceKeys.baseName(),
							"action.page.error.type", valText));
					setPageComplete(false);
					return;
				}
			}

			if (mForwardButton.isSelected())
			{
				String valText = ElementUtil.getFixedAttrValue(getElement(),
						mForwardEditor.getValue());
				if (valText == null)
				{
					setMessage(StrutsResourceUtil.getInstance().getMessage(
							ResourceKeys.baseName(),
							"action.page.error.noforward"));
					setPageComplete(false);
					return;
				}
			}

			// if forms are validated, a form bean must be selected.
			if (ActionTagEditor.this.mValidateForm)
			{
				String sel = (String) mFormBeanCombo.getSelectedItem();
				if (sel == null || sel.length() == 0)
				{
					setError(StrutsResourceUtil.getInstance().getMessage(
							ResourceKeys.baseName(),
							"action.page.error.noform"));
					setPageComplete(false);
					return;
				}
			}

			// make sure in a valid path in all options.
			if (!path.startsWith("/"))
			{
				setError(StrutsResourceUtil.getInstance().getMessage(
						ResourceKeys.baseName(),
						"action.page.error.slash"));
				setPageComplete(false);
				return;
			}
			else if (path.indexOf('.') > 0)
			{
				setError(StrutsResourceUtil.getInstance().getMessage(
						ResourceKeys.baseName(),
						"action.page.error.period"));
				setPageComplete(true);
				return;
			}

			setPageComplete(true);
			setMessage(null);
		}

		@Override
		public boolean canFlipToNextPage()
		{
			// With the forward option no Next step is offered, so the wizard finishes from this
			// page.
			if (mForwardButton.isSelected())
				return false;
			else
				return super.canFlipToNextPage();
		}
	}

	/**
	 * Wizard for the tag. Finishing is allowed whenever the wizard can finish.
	 */
	class TagWizard extends Wizard
	{
		/** Action page. */
		private ActionPage mActionPage;
		/** ForwardPage page. */
		private ForwardPage mForwardPage;
		/** Exception page. */
		private ExceptionPage mExceptionPage;

		public TagWizard()
		{
			TagElem tag = (TagElem) getElement();
			mActionPage = new ActionPage(this);
			addPage(mActionPage);

			mForwardPage = new ForwardPage(tag);
			addPage(mForwardPage);

			// exception page
			if (ElementUtil.getTagLib(tag).getTagDefinition("exception") != null)
			{
				mExceptionPage = new ExceptionPage(tag);
				addPage(mExceptionPage);
			}

			String title = StrutsResourceUtil.getInstance().getMessage(
					com.m7.wide.jstudio.resources.ResourceKeys.baseName(),
					"insertTagDlgTitle", tag.getTagDefinition().getDisplayName());
			setWindowTitle(title);
			setHelpId(ActionTagEditor.this.getHelpId());
		}

		/**
		 * Set the attributes and children of the element from the wizard pages.
		 */
		public void finish()
		{
			DocumentElement elem = getElement();
			// Options that were not chosen give null values here, so only the chosen type or
			// forward reaches the element.
			elem.setAttributeValue(ActionTagEditor.PATH, mActionPage
					.getPathValue());
			elem.setAttributeValue(ActionTagEditor.TYPE, mActionPage
					.getTypeValue());
			elem.setAttributeValue(ActionTagEditor.FORWARD, mActionPage
					.getForwardValue());
			elem.setAttributeValue(ActionTagEditor.NAME, mActionPage
					.getNameValue());
			elem.setAttributeValue(ActionTagEditor.SCOPE, mActionPage
					.getScopeValue());

			// if "new" was picked, then make a new class.
			if (mActionPage.isCreateAction())
			{
				// The same forward list is handed to createNewClass() and then appended as
				// children below, so the generated class and the tag see identical forwards.
				List list = mForwardPage.getForwards();
				ActionTagEditor.this.createNewClass(list);
			}

			// Exceptions are appended before forwards, so exception children precede forward
			// children in the inserted tag.
			Iterator iter;
			// the exception page exists only if the tag library defines it.
			if (mExceptionPage != null)
			{
				List exceptions = mExceptionPage.getExceptions();
				iter = exceptions.iterator();
				while (iter.hasNext())
				{
					ExceptionElem exceptionElem = (ExceptionElem) iter.next();
					elem.appendChild(exceptionElem);
				}
			}

			List forwards = mForwardPage.getForwards();
			iter = forwards.iterator();
			while (iter.hasNext())
			{
				ForwardElem forwardElem = (ForwardElem) iter.next();
				elem.appendChild(forwardElem);
			}
		}
		
		public boolean performFinish()
		{
			// No extra work is done on finish. The element is filled by finish(), which
			// getInsertFragment() calls after the dialog returns.
			return canFinish();
		}
	}
}
