/*
 * Path attribute editor for a put tag's value that accepts plain strings but not actions, and
 * seeds its path panel with the tag's value and the panel type from PutTagEditor.getPanelPathType.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.tags.attredit.StrutsPathAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsPathPanel;

public class PutValueAttrEditor extends StrutsPathAttrEditor
{
  public PutValueAttrEditor(DocumentElement elem, TagAttribute ta)
  {
    super(elem, ta);

    // Configure how helpers handle this editor.
    setContextRelative(true);
    setAllowActions(false);
    setAllowStrings(true);
  }

  protected void initPathPanel(StrutsPathPanel pathPanel)
  {
    PutElem putTag = (PutElem)getElement();
    pathPanel.setPath(putTag.getFixedValue(), PutTagEditor.getPanelPathType(putTag));
  }
}
