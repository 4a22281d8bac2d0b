/*
 * Wizard page for one form tag that asks whether to turn it into a Struts form and which
 * configured action it uses. The combo lists the sorted action keys, from the compound Struts
 * config, of actions that have a form bean. It preselects an action one of whose local forwards
 * ends with the last path segment of the form's current action attribute. validatePage keeps the
 * page incomplete while conversion is on and no action is selected. On exit the chosen action is
 * used to build a Struts form tag, whose getFormBeanVar value is exposed through
 * getValueReference. Widgets made in createContents are needed by convertTag, getAction and
 * validatePage.
 */
package com.m7.wide.struts.converter;

import com.m7.swing.GridPanel;
import com.m7.wide.jstudio.converter.ConvertController;
import com.m7.wide.jstudio.converter.ConvertFormPage;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.CompoundStrutsConfigDoc;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.StrutsTagCreator;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.webapp.ValueReference;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ConvertToStrutsFormPage extends ConvertFormPage
{
  private StrutsFormElem mStrutsFormElem;
  
  // Options.
  
  private JComboBox mActionCombo;
  private JCheckBox mConvertCheckbox;
  
  public ConvertToStrutsFormPage(TagElem formTag, ConvertController controller, int index)
  {
    super(formTag, controller, index);
    setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.title"));
    setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.form.desc"));
  }
  
  /**
   * Null until exited has run with an action chosen, and null again after an exit with conversion
   * switched off.
   */
  public ValueReference getValueReference()
  {
    return mStrutsFormElem != null ? new ValueReference(mStrutsFormElem.getFormBeanVar(), null) : null;
  }
  
  /**
   * This page answers only for "form"; any other tag name gets false.
   */
  public boolean convertTag(String tagName)
  {
    if ("form".equalsIgnoreCase(tagName))
      return mConvertCheckbox.isSelected();
    return false;
  }
  
  /**
   * Returns an empty map rather than null when no action is chosen, so no attributes change.
   */
  public Map getConvertedAttributes(DocumentElement elem)
  {
    Map map = new HashMap();
    
    // Explicitly provide the action attribute specified in the Action.
    
    String action = getAction();
    if (action != null && action.length() > 0)
      map.put("action", new AttributeValue(action));
    
    return map;
  }
  
  /**
   * Keys whose action has no form bean are skipped; for example, "/login" with a bean and
   * "/logout" without one give ["/login"].
   */
  private List getActionList()
  {
    List list = new ArrayList();
    CompoundStrutsConfigDoc config = StrutsAttrUtil.getCompoundStrutsConfigDoc(getFormTag().getDocument());
    Map actionMap = config.getActionMap();
    
    if (actionMap != null)
    {
      for (Iterator iter = actionMap.entrySet().iterator(); iter.hasNext();)
      {
        Map.Entry entry = (Map.Entry)iter.next();
        ActionElem actionElem = (ActionElem)entry.getValue();
        if (actionElem.getFormBeanName() != null)
          list.add(entry.getKey());
      }
    }
    Collections.sort(list);
    return list;
  }
  
  // If an action attribute exists, match as much of it as we can against existing forwards.
  
  private String getDefaultAction()
  {
    AttributeValue value = getFormTag().getAttributeValue("action");
    
    if (value != null)
    {
      // The trailing segment keeps its slash, because index is the slash's own position:
      // "/app/login.do" becomes "/login.do". A value with no slash, or one only at position 0, is
      // kept whole.
      String action = value.toString();
      
      // We've got a string; trim off everything before the last '/'
      
      int index = action.lastIndexOf('/');
      if (index > 0)
        action = action.substring(index, action.length());
      
      CompoundStrutsConfigDoc config = StrutsAttrUtil.getCompoundStrutsConfigDoc(getFormTag().getDocument());
      Map actionMap = config.getActionMap();
      
      if (actionMap != null)
      {
        for (Iterator iter = actionMap.entrySet().iterator(); iter.hasNext();)
        {
          Map.Entry entry = (Map.Entry)iter.next();
          ActionElem actionElem = (ActionElem)entry.getValue();
          
          // Look at the action's forwards and see if the action attribute minus the first part
          // of the action matches one of the forwards.
          
          for (Iterator forwardIter = actionElem.getLocalForwards().iterator(); forwardIter.hasNext();)
          {
            ForwardElem forward = (ForwardElem)forwardIter.next();
            // The first action, in the map's iteration order, with a forward path ending in that
            // segment wins. For example, "/pages/login.do" matches "/login.do".
            if (forward.getForwardPath().endsWith(action))
              return (String)entry.getKey();
          }
        }
      }
    }
    
    return null;
  }
  
  /**
   * With conversion off the page is always complete; setMessage(null) clears any earlier message.
   */
  private void validatePage()
  {
    // Entirely possible to have no Actions for this form; the page is then incomplete.
    
    if (mConvertCheckbox.isSelected() && mActionCombo.getSelectedItem() == null)
      setPageComplete(false);
    else
    {
      setMessage(null);
      setPageComplete(true);
    }
  }
  
  private String getAction()
  {
    if (convertTag("form"))
      return (String)mActionCombo.getSelectedItem();
    return null;
  }
  
  protected void createContents()
  {
    setLayout(new BorderLayout());
    setBorder(EMPTY_BORDER);
    
    GridPanel panel = new GridPanel(2);
    
    // Options.
    
    mConvertCheckbox = 
          new JCheckBox(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
          "converter.struts.form.name", getFormTag().getText()));
    mConvertCheckbox.setSelected(true);
    panel.add(mConvertCheckbox, 2);
    
    JLabel label = new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.form.action"));
    panel.add(label, 1, 20, 0);
    
    List actionList = getActionList();
    // With no actions the combo is empty and has no selection, so validatePage marks the page
    // incomplete while conversion is on.
    mActionCombo = new JComboBox(actionList.toArray());
    String defaultAction = getDefaultAction();
    // The default may be an action without a form bean, and so not in the list. A non-editable
    // JComboBox ignores setSelectedItem for items outside its model.
    if (defaultAction != null)
      mActionCombo.setSelectedItem(defaultAction);
    
    panel.add(mActionCombo);
    
    mActionCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        validatePage();
      }
    });
    
    mConvertCheckbox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The action choice is disabled while the form is not being converted.
        mActionCombo.setEnabled(mConvertCheckbox.isSelected());
        validatePage();
      }
    });
    
    add(panel, BorderLayout.NORTH);
  }
  
  public void entering()
  {
    super.entering();
    // Validating on entry sets the completion state from the current widgets before the user
    // changes anything.
    validatePage();
  }
  
  public void exited()
  {
    String action = getAction();
    
    if (action != null)
    {
      // A new Struts form tag is built each time the page is left with an action, replacing any
      // earlier one. It is set before super.exited() is called.
      mStrutsFormElem = (StrutsFormElem)StrutsTagCreator.createHtmlTag(getFormTag().getDocument(), "form");
      mStrutsFormElem.setAttributeValue("action", new AttributeValue(action));
    }
    else
      mStrutsFormElem = null;
    
    super.exited();
  }
}
