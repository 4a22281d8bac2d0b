/*
 * Supplies the Struts config editor: the document goes to the MasterDetailsPane superclass, and
 * this subclass gives it localized titles from the Struts resource bundle, an outline definition
 * loaded from the Struts plugin, and a refusal of add-tags buttons.
 */
package com.m7.wide.struts.config.editor;

import com.m7.util.UrlUtil;
import com.m7.wide.doceditor.form.MasterDetailsPane;
import com.m7.wide.docoutline.OutlineMetaData;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.net.URL;

/**
 * Master/details editor pane for a Struts config document.
 */
public class StrutsConfigPane
    extends MasterDetailsPane
{
  /**
   * Constructor.
   *
   * @param doc the Struts config document to edit
   */
  public StrutsConfigPane(Document doc)
  {
    super(doc);
  }

  public String getTitle()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "editor.configPane.title");
  }

  protected String getFormTitle()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "editor.configPane.form.title");
  }

  protected String getMasterTitle()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "editor.configPane.master.title");
  }

  protected String getMasterDescription()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "editor.configPane.master.description");
  }

  /**
   * Load the outline definition shipped with the Struts plugin.
   */
  protected OutlineMetaData computeOutlineMetaData()
  {
    // The cast assumes the edited document is an XmlDocument; any other kind throws
    // ClassCastException here.
    XmlDocument doc = (XmlDocument) getDocument();
    // The outline file is located from the metadata URL of the plugin registered under this id in
    // the document's web app.
    URL pluginUrl = doc.getWebApp().getPlugin("com.m7.webapp.plugin.struts").getMetaData().getUrl();
    // The relative path config/struts-config.outline is resolved against that plugin URL.
    URL url = UrlUtil.resolveUri(pluginUrl, "config/struts-config.outline");
    return OutlineMetaData.getOutlineMetaData(url, doc);
  }

  protected boolean wantsAddTagsButtons()
  {
    // Returns false for every document.
    return false;
  }
}
