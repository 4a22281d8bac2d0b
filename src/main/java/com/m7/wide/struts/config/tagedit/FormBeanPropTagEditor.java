package com.m7.wide.struts.config.tagedit;

import com.m7.util.SwingUtil;
import com.m7.wide.Marker;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.tagedit.TagEditInfo;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <p>Custom tag editor for the form-property element.  This is
 * mostly used to check if we are working on a dynabean.</p>
 */
public class FormBeanPropTagEditor
  extends DefaultTagEditor
{
  /**
   * @param elem this should be a form-property element.
   */
  public FormBeanPropTagEditor(DocumentElement elem, TagEditInfo editInfo)
  {
    super(elem, editInfo);
  }

  /**
   * Get the document fragment to insert according to
   * the current settings.
   */
  public DocFragmentElem getInsertFragment()
  {
    // Finds the enclosing form-bean; outside one, formBean is null and the default insert is used.
    FormBeanElem formBean = (FormBeanElem) DocEditorUtil.getTagParent((TagElem) getElement(), FormBeanElem.class);

    // check if this is a form-bean that is not a dynabean
    if (formBean != null &&
        !formBean.isDynaForm())
    {
      // show a nice message
      String msg = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
                                                               "formbean.properties.show.type",
                                                               formBean.getFormBeanClassName());

      JTextPane msgPane = SwingUtil.createHtmlPane(msg);
      // msgDlg is final so the hyperlink listener can dispose it.
      final MessageDialog msgDlg = new MessageDialog(MessageDialog.WARNING,
                                                     MessageDialog.OK,
                                                     msgPane);

      // if the user clicks on the link, jump to the class
      HyperlinkListener hlListener = new HyperlinkListener()
      {
        public void hyperlinkUpdate(HyperlinkEvent e)
        {
          if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          {
            // Opens the bean's class with "java.method" set to null, then disposes the message
            // dialog, so following the link also dismisses the message.
            Marker marker = formBean.getClassMarker();
            marker.setAttributeValue("java.method",
                                     null);
            marker.open();

            // close the message dialog
            msgDlg.dispose();
          }
        }
      };

      msgPane.addHyperlinkListener(hlListener);
      msgDlg.interact();
    }
    else
    {
      // use the DefaultTagEditor call
      return super.getInsertFragment();
    }
    // Reached only after the message is shown, so a form-property is never inserted under a
    // form-bean that is not a dynabean.
    return null;
  }
}
