/*
 * Builds outline labels for Struts config elements, starting from the node's own string. A
 * message-resources element whose string is null or empty gets the localized "default" label.
 * Plugin, exception and data-source elements have their text passed through
 * ObjectUtil.getClassName. All other elements keep node.toString() unchanged.
 */
package com.m7.wide.struts.config.editor;

import com.m7.util.ObjectUtil;
import com.m7.wide.docoutline.OutlineLabelProvider;
import com.m7.wide.docoutline.OutlineNode;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.DataSourceElem;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.config.MessageResourcesElem;
import com.m7.wide.struts.config.PluginElem;
import com.m7.wide.struts.resources.ResourceKeys;

/**
 * Outline labels for the elements of a Struts config document.
 */
public class StrutsOutlineLabelProvider
    extends OutlineLabelProvider
{
  public String getText(OutlineNode node)
  {
    String text = node.toString();

    DocumentElement elem = node.getElement();
    if (elem instanceof MessageResourcesElem)
    {
      // Only message-resources elements get this fallback; an empty label on any other element
      // type stays empty.
      if (text == null || text.length() == 0)
      {
        text = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                           "default");
      }
    }
    else if (elem instanceof PluginElem ||
             elem instanceof ExceptionElem ||
             elem instanceof DataSourceElem)
    {
      // Resolve class name to its base name
      text = ObjectUtil.getClassName(text);
    }

    // For a null element neither instanceof test matches, so the raw node text is returned.
    return text;
  }
}
