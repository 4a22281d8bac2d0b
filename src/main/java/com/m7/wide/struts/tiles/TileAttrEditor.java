/*
 * Attribute editor for attributes that name a tile definition. Each operation asks the Struts
 * plugin for the compound tiles configuration of the element's document and works from its
 * definitions map. customEdit opens a chooser over the map's keys, getCodeAssistEnum returns those
 * keys, and navigateAttr opens the definition element named by the attribute's value.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.AttrEditorUiUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;

import java.util.Collection;

public class TileAttrEditor extends DefaultAttrEditor
{
  /**
   * Constructor for TileAttrEditor.
   */
  public TileAttrEditor(DocumentElement elem,
                        TagAttribute ta)
  {
    super(elem, ta);
  }

  public boolean hasCustomEditor()
  {
    return true;
  }

  public AttributeValue customEdit()
  {
    Document document = getElement().getDocument();
    StrutsAttrUtil.getCompoundStrutsConfigDoc(getElement().getDocument());

    StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
    CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);
    String title = StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.baseName(), "choose.tile");
    return AttrEditorUiUtil.selectMapKey(this, 
                                         ctc.getDefinitionsMap(),
                                         title);
  }

  public Collection getCodeAssistEnum()
  {
    Document document = getElement().getDocument();
    StrutsPlugin plugin = (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
    CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);
    // keySet returns a view backed by the definitions map, not a copy.
    return ctc.getDefinitionsMap().keySet();
  }

  public boolean isNavigable()
  {
    return true;
  }

  public void navigateAttr()
  {
    DocumentElement element = getElement();
    String tileName = ElementUtil.getFixedAttrValue(element, getValue());

    // With no fixed value to look up, default navigation is used.
    if (tileName == null)
    {
      super.navigateAttr();
    }
    else
    {
      Document document = getElement().getDocument();
      StrutsPlugin plugin = (StrutsPlugin) document.getWebApp().getPlugin(
        "com.m7.webapp.plugin.struts");
      CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);
      // Map values are cast to DocumentElement. Example: a value of "main.layout" with no such key
      // shows the unknownTile error naming it and navigates nowhere.
      DocumentElement tile = (DocumentElement)ctc.getDefinitionsMap().get(tileName);
      if (tile == null)
      {
        MessageDialog.showError(
          StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.baseName(), "unknownTile", tileName));
        return;
      }
      new ElemMarker(tile).open();
    }
  }
}
