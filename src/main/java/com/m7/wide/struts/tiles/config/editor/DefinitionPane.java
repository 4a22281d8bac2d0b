package com.m7.wide.struts.tiles.config.editor;

import com.m7.util.UrlUtil;
import com.m7.wide.doceditor.form.MasterDetailsPane;
import com.m7.wide.docoutline.OutlineMetaData;
import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.config.TilesConfigDoc;

import java.net.URL;

/**
 * defines a master/details form pane for editing tiles-config definitions
 */
public class DefinitionPane extends MasterDetailsPane
{
  public DefinitionPane(Document doc)
  {
    super(doc);
  }

  public String getTitle()
  {
    // The page title and the form title share one resource key.
    return StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.definitions.page.title");
  }

  protected String getFormTitle()
  {
    // define a title for this page
    return StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.definitions.page.title");
  }

  protected String getMasterTitle()
  {
    // define a title for the master list
    return StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.definitions.master.title");
  }

  protected String getMasterDescription()
  {
    // define a description for the master list
    return StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.definitions.master.description");
  }

  // compute the outline meta data
  protected OutlineMetaData computeOutlineMetaData()
  {
    // get tiles-config doc
    TilesConfigDoc document = (TilesConfigDoc)getDocument();
    
    // get struts plugin url
    URL pluginUrl = document.getWebApp().getPlugin("com.m7.webapp.plugin.struts").getMetaData().getUrl();

    // get outline meta Data
    URL outlineUrl = UrlUtil.resolveUri(pluginUrl, "tiles-config/definitions.outline");
    // The outline descriptor is resolved relative to the struts plugin's URL. The cast requires
    // the pane's document to be a TilesConfigDoc.
    return OutlineMetaData.getOutlineMetaData(outlineUrl, document);
  }
}
