package com.m7.wide.struts.config.action;

import com.m7.wide.Marker;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Open the Source associated to an <code>ActionElem</code> for edition.
 */
public class EditActionSource
    extends AbstractAction
{
  /**
   * May be null; actionPerformed then does nothing.
   */
  private ActionElem mActionElem;

  /**
   * @param actionElem <code>ActionElem</code> associated to this
   * source.
   */
  public EditActionSource(ActionElem actionElem)
  {
    // Set properties
    setActionElem(actionElem);

    // Set name and icon
    putValue(NAME,
             StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                         "editActionSourceActionTitle"));

    putValue(SMALL_ICON,
             new ImageIcon(
                 ImageCache.getImage(null,
                                     "images/actions/edit-action-source.gif",
                                     ResourceKeys.baseClass())));
  }

  /**
   * Set the <code>ActionElem</code> associated with the source.
   */
  public void setActionElem(ActionElem actionElem)
  {
    mActionElem = actionElem;
  }

  /**
   * @return Return the <code>ActionElem</code> associated with the
   * source.
   */
  public ActionElem getActionElem()
  {
    return mActionElem;
  }

  public void actionPerformed(ActionEvent ae)
  {
    // Without an element there is no class marker to look up, so the action ends here.
    if (mActionElem == null)
    {
      return;
    }

    // Open the class
    Marker marker = mActionElem.getClassMarker();
    // An element with no class marker opens nothing.
    if (marker != null)
    {
      // The "java.method" attribute is set to null before every open, so no method value is
      // carried into it.
      marker.setAttributeValue("java.method",
                               null);
      marker.open();
    }
  }
}
