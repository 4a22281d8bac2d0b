/*
 * Builds the wizard page where the user picks the Struts config action for a form element, or
 * inserts a new action tag into a config document. createContents reads the validated config
 * documents for the form's document and builds the panel: a combo of action paths, then a config
 * combo if there are several documents, a label if there is one, or an error that sets
 * missingStrutsConfig if there are none. The two radio buttons switch modes through
 * enableControls, and validateMessage marks the page complete only in select mode with a non-empty
 * action. newStrutsAction inserts a tag and selects its path, and exited writes the chosen action
 * onto the form element and gives the wizard a reference to the form bean.
 */
package com.m7.wide.struts.tags.tagedit.form;

import com.m7.swing.wizard.WizardPage;
import com.m7.util.UrlUtil;
import com.m7.wide.FileChangeTracker;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.XmlTagInserter;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.webapp.ValueReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Panel used in StrutsFormWizard to choose struts config action.
 */

class FormPage
  extends WizardPage {

  /**
   * Form element being edited; its document supplies the config documents, and exited sets its
   * action attribute.
   */
  StrutsFormElem mFormElem;
  JRadioButton mSelectRadio, mCreateRadio;
  JComboBox mActionCombo;
  /**
   * Created only when more than one validated config document exists; otherwise it stays null,
   * which enableControls and newStrutsAction check.
   */
  JComboBox mConfigCombo;
  JButton mNewActionButton;

  private static final String ACTION_TAG = "action";

  /**
   * Set by createContents when no usable config document is found; read through
   * isMissingStrutsConfig.
   */
  private boolean missingStrutsConfig = false;

  public FormPage(StrutsFormElem formElem) {
    super("FormPage");
    mFormElem = formElem;
    setTitle(formElem.getTagDefinition().getDisplayName());
    setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
        "form.page.description"));
  }

  public boolean isMissingStrutsConfig() {
    return missingStrutsConfig;
  }

  AttributeValue getActionValue() {
    // A null or empty selection gives null, so exited passes null as the action value.
    String sel = (String) mActionCombo.getSelectedItem();
    if (sel != null && sel.length() > 0)
      return new AttributeValue(sel);
    return null;
  }

  protected void createContents() {
    // First, find the validated struts config docs.
    List<StrutsConfigDoc> docs = StrutsAttrUtil.getValidatedStrutsConfigDocuments(mFormElem.
        getDocument());

    setLayout(new BorderLayout());

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(EMPTY_BORDER);

    int row = 0;

    mSelectRadio = new JRadioButton(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.
        baseName(), "form.page.action"));
    panel.add(mSelectRadio, new GridBagConstraints(
        0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 4, 4, 0), 0, 0));

    // Items are the sorted action keys from getActionList, built once here and refilled only in
    // newStrutsAction.
    mActionCombo = new JComboBox(getActionList().toArray());
    panel.add(mActionCombo, new GridBagConstraints(
        1, row, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 4, 4, 4), 10, 0));

    row++;

    mCreateRadio = new JRadioButton(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.
        baseName(), "form.page.or.action"));
    panel.add(mCreateRadio, new GridBagConstraints(
        0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 4, 2, 0), 0, 0));

    mNewActionButton = new JButton(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.
        baseName(), "form.page.create.action"));

    JLabel docSizeLabel = new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.
        baseName(), "form.page.warning.outofsync.label"));

    // With several documents the user picks the target in a combo; with exactly one non-null
    // document its name is shown as a label.
    if (docs != null && docs.size() > 1) {
      mConfigCombo = new JComboBox(docs.toArray(new StrutsConfigDoc[docs.size()]));
      mConfigCombo.setRenderer(new StrutsConfigDocRenderer());
      panel.add(mConfigCombo, new GridBagConstraints(
          1, row, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(4, 4, 2, 4), 0, 0));
    }
    else if (docs != null && docs.size() == 1 && docs.get(0) != null) {
      JLabel label = new JLabel(getConfigDocString(docs.get(0)));
      panel.add(label, new GridBagConstraints(
          1, row, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(4, 4, 2, 4), 0, 0));
    }
    else {
      // The same message appears as a dialog and as the page error, and missingStrutsConfig
      // records the case.
      MessageDialog.showError(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
          "form.page.error.nodd"));
      setError(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
          "form.page.error.nodd"));
      missingStrutsConfig = true;
    }
    panel.add(mNewActionButton, new GridBagConstraints(
        2, row, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(4, 4, 2, 4), 0, 0));

    row++;

    // With documents, an empty panel fills the spare vertical space; with none, the out-of-sync
    // warning label takes that row. A list holding one null document still counts as non-empty
    // here.
    if (docs != null && docs.size() != 0)
      panel.add(new JPanel(), new GridBagConstraints(
          0, row, 3, 1, 0.0, 1.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
    else
      panel.add(docSizeLabel, new GridBagConstraints(
          0, row, 3, 1, 0.0, 1.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
    row++;

    add(panel, BorderLayout.CENTER);

    ButtonGroup bg = new ButtonGroup();
    bg.add(mSelectRadio);
    bg.add(mCreateRadio);
    // Select mode is the default: enableControls(true) enables the action combo and disables the
    // config combo and the new-action button.
    mSelectRadio.setSelected(true);
    enableControls(true);

    // The new-action button only inserts a tag when some config document exists; otherwise it just
    // shows an error.
    if (docs != null && docs.size() != 0) {
      mNewActionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          newStrutsAction();
        }
      });
    }
    else {
      mNewActionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          MessageDialog.showError(StrutsResourceUtil.getInstance().
              getMessage(ResourceKeys.baseName(),
              "form.page.error.no.dd.to.update"));
        }
      });
    }

    mActionCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        validateMessage();
      }
    });
    mSelectRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Both radios fire events, so each handler acts only for its own source and only when that
        // radio has just become selected.
        if (e.getSource().equals(mSelectRadio) && mSelectRadio.isSelected()) {
          enableControls(true);
          validateMessage();
        }
      }
    });
    mCreateRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(mCreateRadio) && mCreateRadio.isSelected()) {
          enableControls(false);
          validateMessage();
        }
      }
    });
  }

  public void exited() {
    StrutsFormWizard wizard = (StrutsFormWizard) getWizard();
    // The action attribute is set before the form bean reference is built and before the wizard
    // checks its validation page.
    mFormElem.setAttributeValue(ACTION_TAG, getActionValue());

    // Update the form bean value for attribute dialogs
    ValueReference valRef = new ValueReference(mFormElem.getFormBeanVar(), null);
    wizard.setFormBeanValRef(valRef);
    wizard.checkValidationPage();
    super.exited();
  }

  /**
   * True means choose-an-existing-action mode; false enables creating one, including choosing the
   * config document when there are several.
   */
  private void enableControls(boolean select) {
    mActionCombo.setEnabled(select);
    if (mConfigCombo != null)
      mConfigCombo.setEnabled(!select);
    mNewActionButton.setEnabled(!select);
  }

  /**
   * Lists only actions that name a form bean, sorted by key. No compound config, or an action map
   * of null, yields an empty list.
   */
  private List getActionList() {
    List list = new ArrayList();
    CompoundStrutsConfigDoc config = StrutsAttrUtil.getCompoundStrutsConfigDoc(mFormElem.
        getDocument());
    Map actionMap = config != null ? config.getActionMap() : null;
    if (actionMap != null) {
      Iterator iter = actionMap.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        ActionElem actionElem = (ActionElem) entry.getValue();
        // Actions with no form bean name are left out, since a form needs a bean to bind to.
        if (actionElem.getFormBeanName() != null)
          list.add(entry.getKey());
      }
    }
    // Keys are compared in natural order, so "/save" and "/edit" are listed as "/edit", "/save".
    Collections.sort(list);
    return list;
  }

  private void newStrutsAction() {
    StrutsConfigDoc configDoc;
    // The target document is the one chosen in the config combo, or else the first document of the
    // compound config, which is reparsed before use.
    if (mConfigCombo != null) {
      configDoc = (StrutsConfigDoc) mConfigCombo.getSelectedItem();
    }
    else {
      CompoundStrutsConfigDoc config = StrutsAttrUtil.getCompoundStrutsConfigDoc(mFormElem.
          getDocument());
      if (config == null)
        return;
      configDoc = (StrutsConfigDoc) config.getDocuments().get(0);
      if (configDoc == null)
        return;
      configDoc.reparse();
    }

    // Returns with no change when the config file check fails.
    if (!StrutsAttrUtil.checkDocConfigExists(configDoc))
      return;

    // The tracker is created before the insert; its track() result after the insert decides
    // whether the action list is reloaded.
    FileChangeTracker tracker = new FileChangeTracker(configDoc.getDocumentUrl());

    XmlTagInserter tagInserter = new XmlTagInserter(configDoc.getDocumentUrl(),
        configDoc.getWebApp(), ACTION_TAG, StrutsConfigDoc.getActionsParentPath());

    TagElem te = tagInserter.insert();
    // A null result from the inserter ends the method with no change to the page.
    if (te == null)
      return;

    ActionElem newAction = null;
    if (te instanceof ActionElem) {
      newAction = (ActionElem) te;
      String selectPath;
      if (newAction != null && (selectPath = newAction.getPath()) != null) {
        if (tracker.track()) {
          mActionCombo.removeAllItems();
          List list = getActionList();
          Iterator iter = list.iterator();
          while (iter.hasNext())
            mActionCombo.addItem(iter.next());
        }

        // A non-editable combo ignores an item it does not hold, so a new action without a form
        // bean is not listed and the check below flags it as invalid.
        mActionCombo.setSelectedItem(selectPath);
        if (! (selectPath.equals(mActionCombo.getSelectedItem()))) {
          setError(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
              "form.page.error.invalid.action", selectPath));
          setPageComplete(false);
          return;
        }
        // The new action is now selected, so the page returns to select mode and advances to the
        // next page if validation marks it complete.
        mSelectRadio.setSelected(true);
        enableControls(true);

        validateMessage();
        if (isPageComplete())
          getWizardDialog().showPage(getWizard().getNextPage(this));
      }
      else
        // The new action has no path; stop tracking the file.
        tracker.stop();
    }
  }

  private void validateMessage() {
    String action = (String) mActionCombo.getSelectedItem();
    // With no action chosen, the page shows a prompt and cannot complete.
    if (action == null || action.length() == 0) {
      setMessage(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
          "form.page.error.noaction"));
      setPageComplete(false);
      return;
    }
    // In create mode the page never completes, even with an action selected; the user must create
    // an action or switch back to select mode.
    if (mCreateRadio.isSelected()) {
      setMessage(null);
      setPageComplete(false);
    }
    else {
      setPageComplete(true);
      setMessage(null);
    }
  }

  private static String getConfigDocString(StrutsConfigDoc doc) {
    // A file URL shows only the file name, so a path ending in WEB-INF/struts-config.xml displays
    // as struts-config.xml; any other URL is shown in full.
    URL url = doc.getBaseUrl();
    if (UrlUtil.isFileUrl(url)) {
      File file = UrlUtil.getUrlFile(url);
      return file.getName();
    }
    else
      return url.toString();
  }

  /**
   * Shows config documents in the combo by the same short name that the single-document label
   * uses.
   */
  private static class StrutsConfigDocRenderer
    extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
        boolean isSelected, boolean cellHasFocus) {
      String text = null;
      if (value instanceof StrutsConfigDoc) {
        StrutsConfigDoc doc = (StrutsConfigDoc) value;
        text = getConfigDocString(doc);
      }
      else
        text = value.toString();

      return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
  }
}
