package com.m7.wide.struts.config.tagedit;

import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.attredit.StrutsPathPanel;
import com.m7.wide.struts.tags.tagedit.StrutsTagEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.Map;

/**
 * Tag editor customization for the Struts exception tag.
 */
public class ExceptionTagEditor
    extends StrutsTagEditor
{
  /** The Struts path field. */
  private StrutsPathPanel mPathAttrPanel;

  /** The group name of the Struts path field. */
  private static final String PATH_GROUP_NAME = "path-group";

  public ExceptionTagEditor(DocumentElement elem, TagEditInfo editInfo)
  {
    super(elem, editInfo);
  }

  /**
   * Create a customized panel for the Struts path field.
   *
   * @param groupName the group name for the Struts path field
   */
  protected AttrEditorGroupPanel[] createCustomAttrPanels(String groupName)
  {
    // Only the path group is customized here; with assertions on, any other group name fails.
    assert groupName.equals(PATH_GROUP_NAME);

    DocumentElement element = getElement();
    TagAttribute ta = element.getTagDefinition().getAttribute("path");
    String title = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "exception.path");

    // An adopted element may not create a new page from the path field.
    boolean allowCreatePage = !element.isAdopted();
    // The path attribute's editor parameter decides whether the path is context-relative.
    boolean isContextRelative = ta.getEditorParam();

    // The panel is kept in a field because initFields and getEditedAttrValues read it, so this
    // method must run before either of them.
    mPathAttrPanel = new StrutsPathPanel(getElement(), ta, title, isModal(),
                                         isFormEditing(), allowCreatePage, true, false, isContextRelative);

    return new AttrEditorGroupPanel[]{mPathAttrPanel};
  }

  /**
   * Initialize the fields with the values from the tag.
   */
  protected void initFields()
  {
    super.initFields();

    ExceptionElem elem = (ExceptionElem) getElement();
    mPathAttrPanel.setPath(elem.getPath());
  }

  /**
   * Gather the values of the fields into a map.
   */
  protected Map getEditedAttrValues()
  {
    Map map = super.getEditedAttrValues();
    String value = mPathAttrPanel.getPath();
    // A null path is stored as null, not as an empty AttributeValue, and replaces whatever the
    // superclass put under "path".
    map.put("path", value != null ? new AttributeValue(value) : null);
    return map;
  }
}
