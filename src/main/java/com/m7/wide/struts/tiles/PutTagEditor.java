/*
 * Tag editor for put tags whose value group is a single StrutsPathPanel. createCustomAttrPanels
 * builds the panel and stores it in mPathAttrPanel, which initFields and getEditedAttrValues then
 * use, so it must run before them. initFields loads the current value and its computed type into
 * the panel. getEditedAttrValues reads back the path and path type and writes both the value and
 * the type attributes.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsPathPanel;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.Map;

public class PutTagEditor extends DefaultTagEditor
{
  private StrutsPathPanel mPathAttrPanel;

  private static final String VALUE_GROUP_NAME = "value-group";

  public PutTagEditor(DocumentElement elem,
                      TagEditInfo editInfo)
  {
    super(elem, editInfo);
  }

  // Maps the put tag's value type onto the path type used by StrutsPathPanel.
  protected static int getPanelPathType(PutElem putTag)
  {
    // Uses the computed type, so a type inferred from template params also picks the panel mode;
    // PAGE_OR_INVALID_DEFINITION_TYPE and UNDEFINED_TYPE both map to UNKNOWN_PATH_TYPE.
    // PutValueAttrEditor uses this mapping too.
    int valueType = putTag.getComputedValueType();

    if (valueType == PutElem.PAGE_TYPE)
    {
      return StrutsPathPanel.PAGE_PATH_TYPE;
    }
    else if (valueType == PutElem.DEFINITION_TYPE)
    {
      return StrutsPathPanel.TILE_PATH_TYPE;
    }
    else if (valueType == PutElem.STRING_TYPE)
    {
      return StrutsPathPanel.STRING_PATH_TYPE;
    }
    else
    {
      return StrutsPathPanel.UNKNOWN_PATH_TYPE;
    }
  }

  /*
   * Override, from DefaultTagEditor.
   */ 
  protected AttrEditorGroupPanel[] createCustomAttrPanels(String propGroupName)
  {
    // Only the value group is expected here.
    assert (propGroupName.equals(VALUE_GROUP_NAME));
    DocumentElement element = getElement();
    TagAttribute ta = element.getTagDefinition().getAttribute(PutElem.VALUE_ATTR);
    String title = StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "taglib.tiles.put.valueGroup");
    mPathAttrPanel = new StrutsPathPanel(getElement(), ta, title,
      isModal(), isFormEditing(), false,
      false,
      true,
      true);
    return new AttrEditorGroupPanel[] { mPathAttrPanel };
  }

  /*
   * Override, from DefaultTagEditor.
   */ 
  protected void initFields()
  {
    super.initFields();

    PutElem putTag = (PutElem)getElement();
    mPathAttrPanel.setPath(putTag.getFixedValue(), getPanelPathType(putTag));
  }

  /*
   * Override, from DefaultTagEditor.
   */ 
  protected Map getEditedAttrValues()
  {
    Map map = super.getEditedAttrValues();

    // Get the type of value (page, definition, string) specified by panel.
    int panelPathType = mPathAttrPanel.getPathType();
    int pathType;
    // Any panel type other than page or tile is taken as string, which the assertion checks.
    // Example: TILE_PATH_TYPE gives DEFINITION_TYPE and a type attribute of "definition".
    if (panelPathType == StrutsPathPanel.PAGE_PATH_TYPE)
    {
      pathType = PutElem.PAGE_TYPE;
    }
    else if (panelPathType == StrutsPathPanel.TILE_PATH_TYPE)
    {
      pathType = PutElem.DEFINITION_TYPE;
    }
    else
    {
      assert (panelPathType == StrutsPathPanel.STRING_PATH_TYPE);
      pathType = PutElem.STRING_TYPE;
    }

    // Now use that type to set the attributes
    String value = mPathAttrPanel.getPath();
    String type = PutElem.getValueTypeStr(pathType);
    // These entries replace whatever the default editor put in the map for value and type; type is
    // never null here because getValueTypeStr returns a string for each of the three codes.
    map.put(PutElem.VALUE_ATTR, (value != null
                                 ? new AttributeValue(value)
                                 : null));
    map.put(PutElem.TYPE_ATTR, (type != null
                                ? new AttributeValue(type)
                                : null));
    return map;
  }
}
