/*
 * Wizard page of page-wide options: convert the html tag (with optional xhtml and locale
 * attributes), convert or insert a base tag, and wrap URI attributes of unprefixed tags in a
 * Struts rewrite tag. convertTag answers for html and base. getConvertedAttributes builds each
 * element's attribute map, where a returned null means no changes. All checkboxes are created in
 * createContents and must exist before the other methods run.
 */
package com.m7.wide.struts.converter;

import com.m7.swing.GridPanel;
import com.m7.wide.jstudio.converter.ConvertController;
import com.m7.wide.jstudio.converter.ConvertPropertiesPage;
import com.m7.wide.jstudio.converter.ConvertWizard;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class ConvertToStrutsPropertiesPage extends ConvertPropertiesPage
{
  
  // Options.
  
  private JCheckBox mHtml;
  private JCheckBox mIncludeXHtml;
  private JCheckBox mIncludeLocale;
  private JCheckBox mBase;
  private JCheckBox mWrapRewrite;
  
  public ConvertToStrutsPropertiesPage(ConvertController controller)
  {
    super(controller);
    setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.title"));
    setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.properties.desc"));
  }
  
  /**
   * True only when the option is ticked and the element has no prefix: <img> qualifies, <html:img>
   * does not.
   */
  private boolean wrapRewrite(String prefix, String tagName)
  {
    // If the option is selected, and the given prefix is the *default* one
    // (eg. the one with blank prefix).
    
    return mWrapRewrite.isSelected() && (prefix == null || prefix.length() == 0);
  }
  
  public boolean convertTag(String tagName)
  {
    if ("html".equalsIgnoreCase(tagName))
      return mHtml.isSelected();
    else if ("base".equalsIgnoreCase(tagName))
      return mBase.isSelected();
    return false;
  }
  
  // Wrap all URI-based attributes of unprefixed tags with a rewrite tag,
  // unless they already start with a tag.
  
  public Map getConvertedAttributes(DocumentElement elem)
  {
    // Elements without a tag definition, such as text, get no changes.
    if (elem.getTagDefinition() == null)
      return null;
    
    String tagName = elem.getTagDefinition().getName();
    
    // html:<html xhtml="true" locale="true">
    
    if ("html".equalsIgnoreCase(tagName))
    {
      Map map = new HashMap();
      if (mIncludeXHtml.isSelected())
        map.put("xhtml", new AttributeValue("true"));
      if (mIncludeLocale.isSelected())
        map.put("locale", new AttributeValue("true"));
      return map;
    }
    
    // rewrite tags.
    
    else if (wrapRewrite(elem.getTagPrefix(), tagName))
    {
      // The map stays null when no URI attribute has a value, which tells the caller there are no
      // changes.
      HashMap map = null;
      
      for (Iterator iter = elem.getAttributes().iterator(); iter.hasNext();)
      {
        boolean isUri = false;
        TagAttribute ta = (TagAttribute)iter.next();
        
        String subType = ta.getSubType();
        // Only the "uri" and "image-uri" subtypes count as URIs.
        isUri = "uri".equals(subType) || "image-uri".equals(subType);
        // Only the URI attributes the tag has are wrapped.
        AttributeValue av = elem.getAttributeValue(ta.getName());
        
        if (isUri && av != null)
        {
          // The map is created for the first valued URI attribute even if that value is skipped
          // below, so such an element returns an empty map, not null.
          if (map == null)
            map = new HashMap();
          
          String value = av.toString();
          
          if (!value.startsWith("<"))   // No double-rewrites.
          {
            String prefix = mController.getPrefix();
            StringBuffer buf = new StringBuffer();
            
            buf.append('<');
            buf.append(prefix);
            buf.append(":rewrite ");
            
            // A leading slash picks page, otherwise href. For example, with prefix html,
            // src="/img/a.gif" becomes <html:rewrite page="/img/a.gif"/> and href="a.jsp" becomes
            // <html:rewrite href="a.jsp"/>.
            if (value.startsWith("/"))	
              buf.append("page=");
            else
              buf.append("href=");
            
            buf.append('"');
            buf.append(value);
            buf.append('"');
            buf.append("/>");
            
            map.put(ta.getName(), new AttributeValue(buf.toString()));
          }
        }
      }
      return map;
    }
    
    return null;
  }
  
  protected void createContents()
  {
    setLayout(new BorderLayout());
    setBorder(EMPTY_BORDER);
    
    GridPanel panel = new GridPanel();
    // The prefix is read once, when the page is built, and used only in the labels.
    String prefix = ((ConvertWizard)getWizard()).getConverterController().getPrefix();
    
    // If "html" is selected, there are options which we provide.
    
    mHtml = new JCheckBox(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.properties.convertHtml"));
    mHtml.setSelected(true);
    
    mIncludeXHtml = new JCheckBox(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.properties.xhtml", prefix));
    mIncludeLocale = new JCheckBox(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.properties.locale", prefix));
    
    panel.add(mHtml);
    panel.add(mIncludeLocale, 1, 20, 0);
    panel.add(mIncludeXHtml, 1, 20, 0);
    
    String baseText;
    // The label says "convert" when the controller already has a base tag and "insert" otherwise;
    // the checkbox meaning is the same either way.
    if (((ConvertWizard)getWizard()).getConverterController().getBaseTag() != null)
      baseText = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
          "converter.struts.properties.convertBase", prefix);
    else
      baseText = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
          "converter.struts.properties.insertBase", prefix);
    
    mBase = new JCheckBox(baseText);
    mBase.setSelected(true);
    panel.add(mBase);
    
    mWrapRewrite = new JCheckBox(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.properties.wrapRewrite", prefix));
    mWrapRewrite.setSelected(true);
    panel.add(mWrapRewrite);
    
    JLabel label = new JLabel(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.properties.wrapRewrite.example"));

    panel.add(label, 1, 20, -5);
    
    // Only the html checkbox has a listener. It starts ticked, so xhtml and locale start enabled
    // and unticked.
    mHtml.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean convertHtml = mHtml.isSelected();
        
        mIncludeXHtml.setEnabled(convertHtml);
        mIncludeLocale.setEnabled(convertHtml);
      }
    });
    
    add(panel, BorderLayout.NORTH);
  }
}
