/*
 * Builds, for each field of one form, the attribute changes that turn it into a Struts field tag.
 * In the returned map a null value removes the attribute and a non-null value sets it. The type
 * and name attributes are always removed, and property is set from the model's entry for that
 * field. The value attribute is also removed for text inputs when the checkbox from
 * createAdditionalContent is ticked, so that checkbox must exist before getConvertedAttributes
 * runs.
 */
package com.m7.wide.struts.converter;

import com.m7.swing.GridPanel;
import com.m7.wide.jstudio.converter.ConvertController;
import com.m7.wide.jstudio.converter.ConvertFormFieldsPage;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ConvertToStrutsFormFieldsPage extends ConvertFormFieldsPage
{
  private JCheckBox mRemoveValue;
  
  public ConvertToStrutsFormFieldsPage(TagElem formTag, 
      ConvertController controller, int index)
  {
    super(formTag, controller, index);
    setTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), "converter.struts.title"));
    setDescription(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), "converter.struts.form.properties.desc"));
  }
  
  /**
   * Elements the inherited model does not hold (index below 0) get null, meaning no attribute
   * changes.
   */
  public Map getConvertedAttributes(DocumentElement elem)
  {
    int index = mModel.getIndexOf(elem);
    if (index >= 0)
    {
      Map map = new HashMap();
      
      // Explicitly remove the "type" attribute - the tag name carries it now.
      
      map.put("type", null);
      
      // If we want to blow away the value attribute, do so.
      // Only text inputs are affected.
      
      AttributeValue value = elem.getAttributeValue("type");
      // A missing type counts as "text", so both a bare <input> and type="text" lose their value
      // when the option is on.
      String type = value == null ? "text" : value.getString();
      String tagName = elem.getTagDefinition().getName();
      
      // The type is compared case-sensitively, so type="TEXT" keeps its value even with the option
      // ticked.
      if ("text".equals(type) && "input".equalsIgnoreCase(tagName) && mRemoveValue.isSelected())
        map.put("value", null);
      
      // Provide the Struts property name, if specified.
      
      String property = mModel.getProperty(index);
      // A null or empty property adds no entry, leaving any existing property attribute untouched.
      if (property != null && property.length() > 0)
        map.put("property", new AttributeValue(property));
      
      // Explicitly remove the name attribute.
      
      map.put("name", null);
      
      return map;
    }
    
    return null;
  }
  
  protected JPanel createAdditionalContent()
  {
    GridPanel optionsPanel = new GridPanel();
    mRemoveValue = new JCheckBox(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.form.properties.removeValueAttr", 
        "value"));   // NOI18N
    // Removing the value is on by default.
    mRemoveValue.setSelected(true);
    optionsPanel.add(mRemoveValue);
    optionsPanel.addFiller();
    return optionsPanel;
  }
  
  protected String getTagsLabel()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.form.properties.tag");
  }
  
  protected String getAttributeLabel()
  {
    return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.converterBaseName(), 
        "converter.struts.form.properties.property");
  }
}
