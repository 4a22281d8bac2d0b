/*
 * Builds a two-page wizard that adds a Struts module to a web app. The first page collects a
 * module name, a folder for config files and whether to add Tiles and Validator plugins; the
 * second shows an HTML summary built from those same choices. On finish, four steps run in order:
 * create the module folder, copy the Struts config template, register that config on the Struts
 * servlet in web.xml, then add plug-in entries with their own template files. The first failing
 * step shows an error dialog and stops the rest. Every file name derives from the module name and
 * folder held by the first page, so both pages and all finish steps read that one page's state.
 */
package com.m7.wide.struts.newwizards;

import com.m7.swing.wizard.WizardPage;
import com.m7.util.FileUtil;
import com.m7.util.SpringTableHelper;
import com.m7.util.SwingUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.FileChangeTracker;
import com.m7.wide.WideEnv;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.jstudio.newwizards.NewArtifactWizard;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.jwebapp.config.ParamElem;
import com.m7.wide.jwebapp.config.ServletElem;
import com.m7.wide.jwebapp.config.WebAppConfigDoc;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.StrutsServletConfig;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.eclipse.ui.INewWizard;

/**
 * A wizard for creating a new module within a Struts webapp.  
 */
public class NewModuleWizard extends NewArtifactWizard {

	/**
	 * Created in addPages and read by every file-naming step, the summary and performFinish, so
	 * none of these may run before addPages.
	 */
	private NewModulePage mModulePage;

	public NewModuleWizard() {
		setWindowTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
			"newWizard.module.windowTitle"));
	}	

	@Override
	protected String getDisabledPluginError() {
		// Returns the not-recommended message when the web app has the plugin with that id
		// enabled, and otherwise defers to the base class check; a null web app skips the check.
		WebApp webApp = getWebApp();
		if (webApp != null) {
			WebAppPlugin netUiPlugin = webApp.getPlugin("com.m7.webapp.plugin.netui");
			if (netUiPlugin != null && netUiPlugin.isEnabled()) {
				return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
					"newWizard.notRecommended"); 
			}
		}
		
		return super.getDisabledPluginError();
	}

	/**
	 * An existing folder counts as success. An IOException is shown to the user and returns false,
	 * which stops performFinish before any config file is written.
	 */
	private boolean createModuleDir() {
		File moduleDir = UrlUtil.getUrlFile(getModuleDir());
		if (!moduleDir.exists()) {
			try {
				WideEnv.getEnv().createFolder(moduleDir);
			} catch (IOException ex) {
				MessageDialog.showError(ex.getMessage());
				return false;
			}
		}
		
		return true;		
	}
	
	/**
	 * Resolves the module name plus a trailing slash against the web app, so module "admin" gives
	 * the URL of the admin/ folder; a null name would resolve "null/".
	 */
	private URL getModuleDir() {
		String modName = mModulePage.getModuleName();
		return getPlugin().getWebApp().resolveUri(modName + "/");		
	}
	
	/**
	 * An existing file is kept as is and counts as success. Otherwise the template follows the
	 * Struts version. Version 1.1 uses the 1_1 template, and every other version falls to the 1_2
	 * template when assertions are off.
	 */
	private boolean createStrutsConfigFile() {		
		File cfgFile = getModuleStrutsConfigFile();
		if (cfgFile.exists()) {
			return true;
		}
		
		StrutsPlugin strutsPlugin = (StrutsPlugin) getPlugin();				
		int ver = strutsPlugin.getStrutsVersion();
		String templatePath;
		if (ver == StrutsPlugin.STRUTS_1_1) {		
			templatePath = "templates/struts-config_1_1.xml";
		} else {
			assert ver == StrutsPlugin.STRUTS_1_2;
			templatePath = "templates/struts-config_1_2.xml";
		}
		
		// The template is located relative to the Struts plugin's metadata URL and is read through
		// a File, so that URL must map to a local file.
		URL tmplUrl = UrlUtil.resolveUri(strutsPlugin.getMetaData().getUrl(), templatePath);
		try {
			byte[] content = FileUtil.readFile(UrlUtil.getUrlFile(tmplUrl));
			WideEnv.getEnv().createFile(cfgFile, new ByteArrayInputStream(content));
			return true;
		} catch (IOException ex) {
			MessageDialog.showError(ex.getMessage());
			return false;
		}						
	}
	
	/**
	 * Adds an init-param named config/<module> to the Struts servlet in web.xml, with the
	 * web-app-absolute URI of the module config file as its value, then saves. For module "admin"
	 * and the default WEB-INF folder, the name is config/admin and the value points at
	 * struts-admin-config.xml in WEB-INF.
	 */
	private boolean updateWebXml() {
		String modName = mModulePage.getModuleName();			
		JavaWebApp webApp = (JavaWebApp) getPlugin().getWebApp();
		URL webXmlUrl = webApp.getAppConfig().getDocumentUrl();
		DocRetriever retriever = new DocRetriever(webXmlUrl, webApp);
		
		try {
			WebAppConfigDoc doc = (WebAppConfigDoc) retriever.getDocument();
			ServletElem strutsServlet = StrutsServletConfig.getStrutsServlet(doc);			
			assert strutsServlet != null;
			if (strutsServlet == null) {
				MessageDialog.showError("Struts servlet is not found in web.xml!");
				return false;
			}
					
			ParamElem initParamTag = (ParamElem) doc.createTagElement(DocumentElement.TAG, null, "init-param");
			initParamTag.setParamName("config/" + modName);
			URL modCfgFileUrl = FileUtil.getFileUrl(getModuleStrutsConfigFile());
			String modCfgFileUri = webApp.makeAbsoluteUri(modCfgFileUrl);
			initParamTag.setParamValue(modCfgFileUri);
			XmlDocumentUtil.insertTag(initParamTag, strutsServlet, null);
			
			// The tracker is built before save and track is called after it, so the two calls
			// bracket the write of web.xml; keep this order if the save moves.
			FileChangeTracker tracker = new FileChangeTracker(webXmlUrl);
			retriever.save();
			tracker.track();
			return true;
		} catch (Exception ex) {
			MessageDialog.showError(ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Does nothing and succeeds when neither box is ticked. Otherwise each ticked plugin first
	 * gets its definitions file from a template, then a plug-in element pointing at it. Both
	 * elements are gathered in one fragment, inserted together under the plugins parent path and
	 * written with a single save. A failed template copy returns false before the config is
	 * changed or saved.
	 */
	private boolean addPlugins() {
		if (!mModulePage.hasTilesPlugin() && !mModulePage.hasValidatorPlugin()) {
			return true;
		}
		
		WebApp webApp = getPlugin().getWebApp();
		URL cfgUrl = FileUtil.getFileUrl(getModuleStrutsConfigFile());
		DocRetriever retriever = new DocRetriever(cfgUrl, webApp);		
		try {
			StrutsConfigDoc doc = (StrutsConfigDoc) retriever.getDocument();
			DocFragmentElem fragment = new DocFragmentElem(doc);
			
			if (mModulePage.hasTilesPlugin()) {
				// The definitions file is created before the element that refers to it, so the
				// config never names a file that failed to appear.
				if (!createTilesConfigFile()) {
					return false;
				}
				PluginElem pluginTag = (PluginElem) doc.createTagElement(DocumentElement.TAG, null, "plug-in");
				pluginTag.setClassName("org.apache.struts.tiles.TilesPlugin");
				String tilesUri = webApp.makeAbsoluteUri(FileUtil.getFileUrl(getModuleTilesConfigFile()));
				pluginTag.setPluginPropertyValue("definitions-config", tilesUri);
				pluginTag.setPluginPropertyValue("moduleAware", "true");
				ElementUtil.appendEndedTag(fragment, pluginTag);
			}
			
			if (mModulePage.hasValidatorPlugin()) {
				if (!createValidationConfigFile()) {
					return false;
				}
				PluginElem pluginTag = (PluginElem) doc.createTagElement(DocumentElement.TAG, null, "plug-in");
				pluginTag.setClassName("org.apache.struts.validator.ValidatorPlugIn");
				String valUri = webApp.makeAbsoluteUri(FileUtil.getFileUrl(getModuleValidationConfigFile()));
				pluginTag.setPluginPropertyValue("pathnames", valUri);
				ElementUtil.appendEndedTag(fragment, pluginTag);
			}
			
			// The element at the plugins parent path receives the fragment; when both boxes are
			// ticked the Tiles element comes before the Validator one, in the order they were
			// appended.
			TagElem pluginsParent = XmlDocumentUtil.ensureTagPath(doc, StrutsConfigDoc.getPluginsParentPath());
			XmlDocumentUtil.insertTagFragment(fragment, pluginsParent, null);			
			retriever.save();
			
			return true;
		} catch (Exception ex) {
			MessageDialog.showError(ex.getMessage());
			return false;
		}		
	}
	
	/**
	 * Copies the template to the module tiles file unless that file exists. One template serves
	 * every Struts version.
	 */
	private boolean createTilesConfigFile() {
		File cfgFile = getModuleTilesConfigFile();
		if (cfgFile.exists()) {
			return true;
		}		
		
		String templatePath = "templates/tiles-defs.xml";
		URL tmplUrl = UrlUtil.resolveUri(getPlugin().getMetaData().getUrl(), templatePath);
		try {
			byte[] content = FileUtil.readFile(UrlUtil.getUrlFile(tmplUrl));
			WideEnv.getEnv().createFile(cfgFile, new ByteArrayInputStream(content));
			return true;
		} catch (IOException ex) {
			MessageDialog.showError(ex.getMessage());
			return false;
		}						
	}
	
	/**
	 * Same rule as the Struts config file: an existing file is kept. The template is chosen by
	 * Struts version, 1.1 gives 1_1 and anything else gives 1_2.
	 */
	private boolean createValidationConfigFile() {
		File cfgFile = getModuleValidationConfigFile();
		if (cfgFile.exists()) {
			return true;
		}		
		
		StrutsPlugin strutsPlugin = (StrutsPlugin) getPlugin();
		int ver = strutsPlugin.getStrutsVersion();
		String templatePath;
		if (ver == StrutsPlugin.STRUTS_1_1) {		
			templatePath = "templates/validation_1_1.xml";
		} else {
			assert ver == StrutsPlugin.STRUTS_1_2;
			templatePath = "templates/validation_1_2.xml";
		}				
		
		URL tmplUrl = UrlUtil.resolveUri(strutsPlugin.getMetaData().getUrl(), templatePath);
		try {
			byte[] content = FileUtil.readFile(UrlUtil.getUrlFile(tmplUrl));
			WideEnv.getEnv().createFile(cfgFile, new ByteArrayInputStream(content));
			return true;
		} catch (IOException ex) {
			MessageDialog.showError(ex.getMessage());
			return false;
		}						
	}
	
	/**
	 * All three module files sit in the folder chosen on the first page and embed the module name.
	 * For module "admin" they are struts-admin-config.xml, tiles-admin-defs.xml and
	 * validation-admin.xml.
	 */
	private File getModuleStrutsConfigFile() {		
		String fileName = "struts-" + mModulePage.getModuleName() + "-config.xml";
		return new File(UrlUtil.getUrlFile(mModulePage.getConfigFilesLocation()), fileName);
	}	
	
	private File getModuleTilesConfigFile() {
		String fileName = "tiles-" + mModulePage.getModuleName() + "-defs.xml";
		return new File(UrlUtil.getUrlFile(mModulePage.getConfigFilesLocation()), fileName);
	}
	
	private File getModuleValidationConfigFile() {
		String fileName = "validation-" + mModulePage.getModuleName() + ".xml";
		return new File(UrlUtil.getUrlFile(mModulePage.getConfigFilesLocation()), fileName);
	}	
	
	/**
	 * Starts with a general message holding the module folder, relative to the project folder, and
	 * the Struts config URI. A Tiles part and a Validation part are appended only when the
	 * matching box is ticked. It reads the first page's current state and uses the same naming
	 * methods as the finish steps, so the summary names exactly the files that will be written.
	 */
	private String getSummaryStr() {
		WebApp webApp = getPlugin().getWebApp();
		String modDir = UrlUtil.makeRelative(webApp.getProject().getProjectFolderUrl(), getModuleDir());
		String str = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
			"newWizard.module.summaryPage.general", modDir, 
				webApp.makeAbsoluteUri(FileUtil.getFileUrl(getModuleStrutsConfigFile())));
		
		if (mModulePage.hasTilesPlugin()) {
			str += StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.summaryPage.tiles",
					webApp.makeAbsoluteUri(FileUtil.getFileUrl(getModuleTilesConfigFile())));
		}
		
		if (mModulePage.hasValidatorPlugin()) {
			str += StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.summaryPage.validation",
					webApp.makeAbsoluteUri(FileUtil.getFileUrl(getModuleValidationConfigFile())));
		}
		
		return str;		
	}
	
	/**
	 * Struts 1.0 has no modules, so the wizard is unavailable for version 1.0.
	 */
	@Override
	public String getAvailabilityError() {
		StrutsPlugin strutsPlugin = (StrutsPlugin) getPlugin();
		if (strutsPlugin.getStrutsVersion() == StrutsPlugin.STRUTS_1_0) {
			return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
				"newWizard.module.struts1_0");	
		}
		
		return super.getAvailabilityError();
	}
	
	/**
	 * The module page is kept in mModulePage for the finish steps and the summary; pages are shown
	 * in the order added.
	 */
	public void addPages() {
		mModulePage = new NewModulePage();
		addPage(mModulePage);
		addPage(new SummaryPage());
	}

	public String getPluginType() {
		return "com.m7.webapp.plugin.struts"; 
	}

	/**
	 * Steps run in dependency order. The folder comes first, then the config file that web.xml and
	 * the plugin step refer to, then web.xml, then the plug-in entries inside that config. A
	 * failure skips the later steps, but earlier steps stay done.
	 */
	public boolean performFinish() {
		if (!createModuleDir()) {
			return false;
		}
		
		if (!createStrutsConfigFile()) {
			return false;
		}		
		
		if (!updateWebXml()) {
			return false;
		}
		
		if (!addPlugins()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * The chosen config folder is kept as a URL in mConfigDirUrl and only displayed in a read-only
	 * field, so file names come from the URL, not the field text.
	 */
	private class NewModulePage extends WizardPage {
		
		private JTextField mModuleNameField;
		private JTextField mConfigDirField;		
		private URL mConfigDirUrl;
		private JButton mBrowseButton;
		private JCheckBox mTilesCheckBox;
		private JCheckBox mValidatorCheckBox;

		public NewModulePage() {
			super("NewModulePage");
			setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.modulePage.title"));
			setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.modulePage.desc"));
			// The page stays incomplete until checkPageComplete finds a non-empty module name not
			// already in use.
			setPageComplete(false);
		}

		/**
		 * Empty text becomes null, so callers test one case; a name made only of spaces has
		 * nonzero length and is returned unchanged.
		 */
		public String getModuleName() {
			String name = mModuleNameField.getText();
			if (name != null && name.length() == 0) {
				name = null;
			}
			
			return name;		
		}
		
		public URL getConfigFilesLocation() {
			return mConfigDirUrl;
		}		
		
		public boolean hasTilesPlugin() {
			return mTilesCheckBox.isSelected();
		}
		
		public boolean hasValidatorPlugin() {
			return mValidatorCheckBox.isSelected();
		}		
		
		/**
		 * Reports an error and marks the page incomplete when the name is empty or already among
		 * the Struts plugin's module names, and clears the error otherwise. The checkbox listeners
		 * also call it, though only the name affects the result.
		 */
		private void checkPageComplete() {
			String errMsg = null;
			String modName = getModuleName();
			if (modName == null) {
				errMsg = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
					"newWizard.module.modulePage.emptyModuleName");
			} else {
				StrutsPlugin strutsPlugin = (StrutsPlugin) getPlugin();
				if (strutsPlugin.getModuleNames().contains(modName)) {
					errMsg = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
						"newWizard.module.modulePage.moduleExists", modName);
				}
			}
			
			if (errMsg != null) {
				setError(errMsg);
				setPageComplete(false);
			} else {
				setError(null);
				setPageComplete(true);
			}
		}
		
		private void addTextFieldListener(JTextField textField) {
			textField.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent event) {
					checkPageComplete();
				}
				
				public void removeUpdate(DocumentEvent event) {
					checkPageComplete();
				}
				
				// Swing sends changedUpdate for attribute changes, which typing into a plain text
				// field does not produce, so only inserts and removals trigger a re-check.
				public void changedUpdate(DocumentEvent event) {
					// Nothing.
				}
			});			
		}
		
		/**
		 * Opens a folder chooser at the current folder, limited to the roots from getWebInfUrls.
		 * Cancelling returns null and keeps the previous choice.
		 */
		private void browseConfigDir() {
			URL[] restrictedRoots = getPlugin().getWebApp().getFolderMapper().getWebInfUrls(true);
			File folder = WideEnv.getEnv().getDialogManager().chooseFolder(UrlUtil.getUrlFile(mConfigDirUrl), restrictedRoots, null);
			if (folder == null) {
				return;
			}
			
			mConfigDirUrl = FileUtil.getFileUrl(folder);	
			syncConfigDirField();
		}
		
		private void syncConfigDirField() {
			WebApp webApp = getPlugin().getWebApp();
			mConfigDirField.setText(webApp.makeAbsoluteUri(mConfigDirUrl));						
		}

		protected void createContents() {
			setLayout(new BorderLayout());
			setBorder(EMPTY_BORDER);
				
			SpringLayout mainLayout = new SpringLayout();
			JPanel mainPanel = new JPanel(mainLayout);
			SpringTableHelper tableHelper = new SpringTableHelper(mainPanel);
		
			// Add the module name field.
			mModuleNameField = new JTextField(20);				
			mainPanel.add(new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.modulePage.moduleNameField")));
			mainPanel.add(mModuleNameField);
			tableHelper.addRow(2);
			
			// Add the config dir field.
			mBrowseButton = new JButton(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), 
				"browse"));
			mConfigDirField = new JTextField(25);
			mConfigDirField.setEditable(false);
			mainPanel.add(new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.modulePage.configDirField")));
			mainPanel.add(mConfigDirField);
			mainPanel.add(mBrowseButton);
			tableHelper.addRow(3);
			
			// Add a check box for requesting Tiles plugin.
			mainPanel.add(new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.modulePage.tilesCheckBox")));
			mTilesCheckBox = new JCheckBox();
			mainPanel.add(mTilesCheckBox);
			tableHelper.addRow(2);
			
			// Add a check box for requesting Validator plugin.
			mainPanel.add(new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.modulePage.validatorCheckBox")));
			mValidatorCheckBox = new JCheckBox();
			mainPanel.add(mValidatorCheckBox);
			tableHelper.addRow(2);
			tableHelper.layout(0, 0, 10, 10);
			
			add(mainPanel, BorderLayout.NORTH);
			
			// Initialize the contents of the panel.
			mConfigDirUrl = getPlugin().getWebApp().resolveUri("WEB-INF/");			
			// The folder defaults to WEB-INF/ of the web app, and the field is synced so it shows
			// that URI before any browse.
			syncConfigDirField();
			// Both boxes are ticked before any listener is added, so no check runs yet and the
			// page stays incomplete until a name is typed.
			mTilesCheckBox.setSelected(true);
			mValidatorCheckBox.setSelected(true);
			
			// Add event handlers.
			addTextFieldListener(mModuleNameField);
			
			mBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					browseConfigDir();
				}				
			});
						
			mTilesCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					checkPageComplete();
				}				
			});
			
			mValidatorCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					checkPageComplete();
				}				
			});			
		}
	}
	
	private class SummaryPage extends WizardPage {

		private JTextPane mSummaryPane;
		
		public SummaryPage() {
			super("SummaryPage");
			setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.summaryPage.title"));
			setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), 
				"newWizard.module.summaryPage.desc"));
		}

		@Override
		public void entering() {
			// Rebuilt on every entry, so it reflects edits made on the first page after an earlier
			// visit.
			SwingUtil.setlHtmlPaneContent(mSummaryPane, getSummaryStr());			
			super.entering();
		}

		protected void createContents() {
			setLayout(new BorderLayout());							
			mSummaryPane = SwingUtil.createHtmlPane();
			JScrollPane sp = new JScrollPane(mSummaryPane) {
				@Override
				public Dimension getPreferredSize() {
					// Overridden in order to arrive at the desired default size
					// of the scroll pane.
					return SummaryPage.this.getWizard().getPreferredPageDimension();
				}				
			};
				
			add(sp, BorderLayout.NORTH);
		}		
	}
	
	/**
	 * Lets Eclipse open the wizard as a new-item wizard by wrapping a fresh NewModuleWizard.
	 */
	public static class EclipseNewModuleWizard extends SwingWizardWrapper implements INewWizard {

		public EclipseNewModuleWizard() {
			super(new NewModuleWizard());
		}
	}			
}
