/*
 * Converts a plain HTML or JSP page into one that uses the Struts HTML tag library. It maps each
 * HTML element to a Struts tag name, declares the taglib, optionally adds a base tag, and builds a
 * page directive from the document's charset. It plugs into the generic converter through factory
 * methods for three wizard pages: the page-wide properties page, and per-form pages for the action
 * and for the fields. convertProperties asks the properties page it created whether a base tag is
 * wanted.
 */
package com.m7.wide.struts.converter;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.jsp.JspDocument;
import com.m7.wide.jsp.PageDirectiveElem;
import com.m7.wide.jstudio.converter.ConvertController;
import com.m7.wide.jstudio.converter.ConvertPropertiesPage;
import com.m7.wide.jstudio.converter.ConvertWizard;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.RootElem;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

public class ConvertToStrutsController extends ConvertController
{
  public ConvertToStrutsController(WebApp webApp, ConvertWizard wizard, URL locationUrl)
  {
    super(webApp, wizard, locationUrl);
  }
  
  /**
   * Input elements are mapped by their type attribute, compared case-sensitively, so
   * type="Checkbox" becomes "text". Names other than input, option, select and textarea come back
   * unchanged, with their original case. For example, <INPUT type="radio"> gives "radio" and
   * <form> gives "form".
   */
  public String getNewTagName(DocumentElement tag) 
  {
    String tagName = tag.getTagDefinition().getName();
    
    // html:<input type="whatever"> gets turned into html:<whatever>.
    
    if ("input".equalsIgnoreCase(tagName))
    {
      AttributeValue value = tag.getAttributeValue("type");
      // A missing type attribute becomes the empty string, which matches no case, so it ends up as
      // "text".
      String type = value == null ? "" : value.getString();
      
      if ("button".equals(type))
        return "button";
      if ("checkbox".equals(type)) 
        return "checkbox";
      if ("file".equals(type))
        return "file";
      if ("hidden".equals(type))
        return "hidden";
      if ("image".equals(type))
        return "image";
      if ("password".equals(type))
        return "password";
      if ("radio".equals(type))
        return "radio";
      if ("reset".equals(type))
        return "reset";
      if ("submit".equals(type))
        return "submit";
      return "text"; // Any other input type becomes a text field.
    }
    
    // select, option and textarea keep their names under the new prefix.
    
    else if ("option".equalsIgnoreCase(tagName))
      return "option";
    
    else if ("select".equalsIgnoreCase(tagName))
      return "select";
    
    else if ("textarea".equalsIgnoreCase(tagName))
      return "textarea";
    
    return tagName;
  }
  
  public String getPrefix() 
  {
    String prefix = DocumentUtil.getTagPrefixByUniqueId(getDocument(), "http://jakarta.apache.org/struts/tags-html");
    // A null or empty bound prefix falls back to "html", so callers always get a usable prefix.
    return prefix == null || prefix.length() == 0 ? "html" : prefix;
  }
  
  public String getTagLibUID()
  {
    return "http://jakarta.apache.org/struts/tags-html";
  }
  
  protected void convertProperties() 
  {
    // The taglib is declared before any Struts tag is looked up or created below.
    DocModifierUtil.insertTagLib(getDocument(), getPrefix(), getTagLibUID());
    
    if (getPropertiesPage().convertTag("base"))
    {
      // An existing base tag under the current prefix is kept as is; a new one is created only
      // when none is found.
      TagElem baseTag = ElementIteratorUtil.getFirstTag(getDocument(), "base",
          getPrefix());
      
      if (baseTag == null)
      {
        baseTag = DocumentUtil.createTagByUniqueId(getDocument(),
            getTagLibUID(), "base");
        TagElem headElem = ElementIteratorUtil.getFirstTag(getDocument(),
            "head", null);
        assert baseTag != null;
        
        // With no head element, a new head holding only the base tag is inserted as an empty-range
        // replace at the offset DocModifierUtil gives for directives.
        if (headElem == null)
        {
          int offset = DocModifierUtil.getDirectiveInsertionOffset(getDocument());
          headElem = getDocument().createTagElement(null, "head");
          headElem.appendChild(baseTag);
          
          DocFragmentElem fragment = new DocFragmentElem(headElem);
          getDocument().getModifier().replace(new Range(offset, 0), fragment);
        }
        else
          headElem.appendChild(baseTag);
          
      }
    }
  }
  
  /**
   * One page is made per form tag; the index is passed through unchanged.
   */
  protected WizardPage createConvertFormPage(TagElem tag, int index) 
  {
    return new ConvertToStrutsFormPage(tag, this, index);
  }
  
  protected WizardPage createConvertFormFieldsPage(TagElem tag, int index) 
  {
    return new ConvertToStrutsFormFieldsPage(tag, this, index);
  }
  
  protected ConvertPropertiesPage createPropertiesPage() 
  {
    return new ConvertToStrutsPropertiesPage(this);
  }
  
  protected String getDocType()
  {
    return "text/jsp";
  }
  
  /**
   * Runs only for JSP documents with a known charset and puts the directive before the root's
   * first child. For example, charset UTF-8 gives contentType "text/html; charset=UTF-8" and
   * pageEncoding "UTF-8".
   */
  protected void insertPageDirective()
  {
    Document jspDoc = getDocument();
    String charset = jspDoc.getCharsetName();
    
    if (charset != null && jspDoc instanceof JspDocument)
    {
      // The page directive is made as a tag named "directive-page".
      PageDirectiveElem pde = (PageDirectiveElem)jspDoc.createTagElement(DocumentElement.TAG, 
          null, "directive-page");
      
      pde.setAttributeValue("language", new AttributeValue("java", false));
      pde.setAttributeValue("contentType", new AttributeValue("text/html; charset=" + charset, false));
      pde.setAttributeValue("pageEncoding", new AttributeValue(charset, false));
      
      RootElem root = jspDoc.getRootElement();
      root.insertChildBefore(pde, root.getChild(0));
    }
  }
}
