package com.m7.wide.struts.config.action;

import com.m7.wide.Marker;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Open the Source associated to a <code>FormBeanElem</code> for edition.
 */
public class EditFormBeanSource
    extends AbstractAction
{
  /**
   * May be null; actionPerformed then does nothing.
   */
  private FormBeanElem mFormBeanElem;

  /**
   * @param formBeanElem FormBean for which the source will
   *                     be opened
   */
  public EditFormBeanSource(FormBeanElem formBeanElem)
  {
    // Set properties
    setFormBeanElem(formBeanElem);

    // Set name and icon
    putValue(NAME,
             StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                         "editFormBeanSourceActionTitle"));

    putValue(SMALL_ICON,
             new ImageIcon(
                 ImageCache.getImage(null,
                                     "images/actions/edit-form-bean-source.gif",
                                     ResourceKeys.baseClass())));
  }

  /**
   * Set the <code>FormBeanElem</code> to be used by the <code>Action</code>.
   */
  public void setFormBeanElem(FormBeanElem formBeanElem)
  {
    mFormBeanElem = formBeanElem;
  }

  /**
   * @return Return the <code>FormBeanElem</code> being handled.
   */
  public FormBeanElem getFormBeanElem()
  {
    return mFormBeanElem;
  }

  public void actionPerformed(ActionEvent ae)
  {
    FormBeanElem elem = getFormBeanElem();
    if (elem == null)
    {
      return;
    }

    // A dynabean has no source class to open
    if (elem.isDynaForm())
    {
      return;
    }

    // The marker is used without a check, so getClassMarker must return one for any bean that is
    // not a dynabean.
    Marker marker = elem.getClassMarker();
    // The "java.method" attribute is set to null before each open, so no method value is carried
    // into it.
    marker.setAttributeValue("java.method",
                             null);
    marker.open();
  }
}
