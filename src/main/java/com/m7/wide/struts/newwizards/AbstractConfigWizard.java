/*
 * Base for wizards that create a Struts configuration file, with location roots limited to the web
 * app's WEB-INF URLs. When the Struts plugin has more than one module, a module choice page comes
 * before NewFileWizard's pages, and leaving it sets the default file for the chosen module. With a
 * single module, the default file for module "" is set right after the superclass pages are added.
 * A summary page, always added last, shows getSummaryStr each time it is entered. Subclasses
 * supply the per-module base file name and the summary text.
 */
package com.m7.wide.struts.newwizards;

import com.m7.swing.wizard.WizardPage;
import com.m7.util.CollectionUtil;
import com.m7.util.SwingUtil;
import com.m7.wide.jstudio.newwizards.NewFileWizard;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;

/**
 * Struts Configuration file creation wizard.
 *
 */
public abstract class AbstractConfigWizard extends NewFileWizard {
  public AbstractConfigWizard() {
  }

  protected String getModuleName() {
    // Without a module page only the default module exists, which is named by the empty string.
    return (mModulePage != null) ? mModulePage.getModuleName() : ""; //$NON-NLS-1$
  }

  private void setDefaultConfigFile(String moduleName) {
    // Set the default file name
    String fileName = getDefaultConfigFileName(moduleName);
    File dir = getFileLocation();
    File file = new File(dir, fileName + ".xml"); //$NON-NLS-1$
    // Numbering starts at 2: if struts-config.xml exists it tries struts-config-2.xml, then
    // struts-config-3.xml, until a name is free.
    for (int i = 2; file.exists(); i++) {
      file = new File(dir, fileName + "-" + i + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    setFile(file);
  }

  /**
   * Returns the file name without the ".xml" suffix; setDefaultConfigFile appends it and any
   * number.
   */
  protected abstract String getDefaultConfigFileName(String moduleName);

  protected abstract String getSummaryStr();

  public String getPluginType() {
    return "com.m7.webapp.plugin.struts"; //$NON-NLS-1$
  }

  protected URL[] getRestrictedRootUrls() {
    return (getPlugin().getWebApp().getFolderMapper().getWebInfUrls(true));
  }

  public void addPages() {
    StrutsPlugin plugin = (StrutsPlugin) getPlugin();

    if (plugin.hasMultipleModules()) {
      mModulePage = new ModulePage();
      addPage(mModulePage);
    }
    super.addPages();
    // When a module page exists, the default file is set later, in ModulePage.exited, once a
    // module is chosen.
    if (mModulePage == null) {
      setDefaultConfigFile(""); //$NON-NLS-1$
    }

    addPage(new SummaryPage());
  }

  private class ModulePage extends WizardPage {
    private JList mModuleList;
    private String mDefaultModuleDisplayName;

    public ModulePage() {
      super("ModulePage"); //$NON-NLS-1$
      setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "newWizard.config.modulePage.title")); //$NON-NLS-1$
      setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                                                                     "newWizard.config.modulePage.desc")); //$NON-NLS-1$
    }

    public String getModuleName() {
      String moduleName = (String) mModuleList.getSelectedValue();
      // Maps both "no selection" and the default display name back to "", the internal name of the
      // default module.
      if (moduleName == null || moduleName.equals(mDefaultModuleDisplayName)) {
        return ""; //$NON-NLS-1$
      } else {
        return moduleName;
      }
    }

    protected void createContents() {
      setLayout(new BorderLayout());
      setBorder(EMPTY_BORDER);

      // Populate the modules list
      StrutsPlugin plugin = (StrutsPlugin) AbstractConfigWizard.this.getPlugin();
      Set names = plugin.getModuleNames();
      List moduleNames = CollectionUtil.sort(names);

      // Move the default module name to the top and substitute the empty string with
      // a proper display name
      mDefaultModuleDisplayName = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                                                                                  "newWizard.config.modulePage.defaultModule"); //$NON-NLS-1$
      {
        // The set is expected to hold the default module as ""; it is swapped for a readable label
        // at index 0. For example, {"", "admin", "shop"} becomes [label, "admin", "shop"].
        int defaultModuleIndex = moduleNames.indexOf(""); //$NON-NLS-1$
        assert defaultModuleIndex >= 0;
        moduleNames.remove(defaultModuleIndex);
        moduleNames.add(0, mDefaultModuleDisplayName);
      }

      mModuleList = new JList(moduleNames.toArray());
      mModuleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Preselects the default module, so leaving the page without a click targets it.
      mModuleList.setSelectedIndex(0);

      // Override the preferredSize so that it is the same as the other wizard pages
      JScrollPane scrollPane = new JScrollPane(mModuleList) {
          public Dimension getPreferredSize() {
            return (getWizard().getPreferredPageDimension());
          }
        };

      add(scrollPane, BorderLayout.NORTH);
    }

    public void exited() {
      // The file name is fixed before super.exited runs, so NewFileWizard's pages see the
      // module-specific default.
      setDefaultConfigFile(getModuleName());
      super.exited();
    }
  }

  private class SummaryPage extends WizardPage {
    private JTextPane mSummaryPane;

    public SummaryPage() {
      super("SummaryPage"); //$NON-NLS-1$
      setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "newWizard.config.summaryPage.title")); //$NON-NLS-1$
      setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                                                                     "newWizard.config.summaryPage.desc")); //$NON-NLS-1$
    }

    public void entering() {
      // Rebuilt on every entry so the text reflects the file chosen on earlier pages.
      SwingUtil.setlHtmlPaneContent(mSummaryPane, getSummaryStr());
      super.entering();
    }

    protected void createContents() {
      setLayout(new BorderLayout());
      setBorder(EMPTY_BORDER);

      mSummaryPane = SwingUtil.createHtmlPane();
      add(mSummaryPane, BorderLayout.NORTH);
    }
  }

  //----------
  private ModulePage mModulePage;
}
