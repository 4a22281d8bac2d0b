/*
 * Represents a Tiles put tag and works out what kind of value it carries. The type comes first
 * from the type attribute or from direct="true". Failing that, getComputedValueType matches the
 * put's name against the tile params of its parent Tile and looks the value up in the compound
 * tiles configuration that the Struts plugin supplies. collectArtifacts and validate apply the
 * same gate: a non-empty value without '{', a computed type of page, definition or
 * page-or-invalid-definition, and a Tile parent. Both then build a StrutsPath from the value, the
 * document's module name and the tile template base URL, and either record a path reference or
 * check the path.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.StrutsValidator;
import com.m7.wide.struts.project.artifacts.collectors.StrutsCollectorUtils;
import com.m7.wide.struts.tiles.config.CompoundTilesConfig;

import java.net.URL;
import java.util.List;

public class PutElem extends TagElem 
{
  public static final String TAG_NAME = "put";

  /**
   * Value type codes returned by getSpecifiedValueType and getComputedValueType; UNDEFINED_TYPE
   * means neither the attributes nor the parent's template params settled the type.
   */
  public static final int UNDEFINED_TYPE = 0;
  public static final int STRING_TYPE = 1;
  public static final int PAGE_TYPE = 2;
  public static final int DEFINITION_TYPE = 3;
  // A tile parameter whose value names no known definition; it may be a page
  // or an invalid definition name.
  public static final int PAGE_OR_INVALID_DEFINITION_TYPE = 4;

  public static final String NAME_ATTR = "name";
  public static final String VALUE_ATTR = "value";
  public static final String CONTENT_ATTR = "content";
  public static final String TYPE_ATTR = "type";
  public static final String DIRECT_ATTR = "direct";
  public static final String BEAN_NAME_ATTR = "beanName";
  
  public PutElem(Document doc)
  {
    super(doc);
  }

  public String getName()
  {
    // May return null, and getComputedValueType treats a null name as an undefined type.
    return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
  }

  public void setName(String name)
  {
    setAttributeValue(NAME_ATTR, new AttributeValue(name));
  }

  public String getFixedValue()
  {
    return ElementUtil.getFixedAttrValue(this, getValue()); 
  }
  
  /**
   * The value attribute wins; content is read only when value is absent, while the setters write
   * only value.
   */
  public AttributeValue getValue()
  {
    AttributeValue av = getAttributeValue(VALUE_ATTR);
    if (av == null)
    {
      av = getAttributeValue(CONTENT_ATTR);
    }
    return av;
  }

  public void setValue(String value)
  {
    setValue(value != null ? new AttributeValue(value) : null);
  }

  public void setValue(AttributeValue value)
  {
    setAttributeValue(VALUE_ATTR, value);
  }
  
  public AttributeValue getBeanName()
  {
    return getAttributeValue(BEAN_NAME_ATTR);
  }

  /**
   * Example: type="template" gives PAGE_TYPE, while an unrecognised type such as "bean" gives
   * UNDEFINED_TYPE even with direct="true", because direct is only consulted when type is absent.
   */
  public int getSpecifiedValueType()
  {
    // Check the type attribute, perhaps with fixed values.
    String type = ElementUtil.getFixedAttrValue(this, TYPE_ATTR);

    if (type != null)
    {
      if (type.equals("string"))
      {
        return STRING_TYPE;
      }
      else if (type.equals("page") || type.equals("template"))
      {
        return PAGE_TYPE;
      }
      else if (type.equals("definition"))
      {
        return DEFINITION_TYPE;
      }
    }
    else
    {
      // See if the direct attribute tells us it's a string type.
      if ("true".equals(ElementUtil.getFixedAttrValue(this, DIRECT_ATTR)))
      {
        return STRING_TYPE;
      }
    }
    return UNDEFINED_TYPE;
  }

  public static String getValueTypeStr(int valueType)
  {
    // Used by PutTagEditor to write the type attribute; any code other than page or definition
    // yields "string", with an assertion that it is STRING_TYPE.
    if (valueType == PAGE_TYPE)
    {
      return "page";
    }
    else if (valueType == DEFINITION_TYPE)
    {
      return "definition";
    }
    else
    {
      assert (valueType == STRING_TYPE);
      return "string";
    }
  }
  
  public int getComputedValueType()
  {
    // An explicit type is returned before any inference. Example: put name="body"
    // value="main.layout" with no type, under a tile whose template declares tile param "body",
    // gives DEFINITION_TYPE if the configuration has a "main.layout" definition and
    // PAGE_OR_INVALID_DEFINITION_TYPE otherwise.
    int type = getSpecifiedValueType();
    if (type != UNDEFINED_TYPE)
    {
      return type;
    }
    
    String name = getName();
    String value = getFixedValue();

    // Without both a name and a value there is nothing to match or look up.
    if (name == null || value == null) 
    {
      return UNDEFINED_TYPE;
    }

    DocumentElement parent = getParent();
    if (!(parent instanceof Tile)) 
    {
      return UNDEFINED_TYPE;
    }

    Document document = getDocument();
    StrutsPlugin plugin =
      (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
    CompoundTilesConfig ctc = plugin.getCompoundTilesConfig(document);

    List params = ((Tile)parent).getTileTemplateParams();
    int count = params.size();
    for (int i = 0; i < count; i++) 
    {
      // Only a param flagged as a tile param with the same name decides the result; the first such
      // match returns, and params that are not tile params are skipped.
      TemplateParam param = (TemplateParam)params.get(i);
      if (param.isTileParam() && name.equals(param.getParamName())) 
      {
        // Parameter name matches.  Now check for a tile definition of that name.
        // If there is no such definition, the value may be a page or an invalid definition.
        if (ctc.getDefinition(value) != null)
        {
          return DEFINITION_TYPE;
        }
        else
        {
          return PAGE_OR_INVALID_DEFINITION_TYPE;
        }
      }
    }
    return UNDEFINED_TYPE;
  }

  public void collectArtifacts(IArtifactCollectionMgr artifactMgr, IArtifact owner) 
  {
    // Empty values and values containing '{', such as ${...} text, produce no reference.
    String value = getValidationValue();
    if (value == null) 
    {
      return;
    }

    int type = getComputedValueType();
    // String and undefined values are not treated as paths.
    if (type == DEFINITION_TYPE ||
        type == PAGE_TYPE ||
        type == PAGE_OR_INVALID_DEFINITION_TYPE)
    {
      DocumentElement parent = getParent();
      if (parent instanceof Tile) 
      {
        Document document = getDocument();
        StrutsPlugin plugin = 
            (StrutsPlugin)document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");
           
        URL baseUrl = ((Tile)parent).getTileTemplateBaseUrl();
        StrutsPath strutsPath = 
          new StrutsPath(value, document, plugin.getModuleName(document.getDocumentUrl()), true, true, baseUrl);
        // The reference is recorded against the value attribute name.
        StrutsCollectorUtils.createPathReference(
          this, strutsPath, artifactMgr, owner, VALUE_ATTR, false);
      }
    }
  }
  
  /**
   * Returns the fixed 'value' attribute value, or null if it is empty or contains '{'.
   */
  private String getValidationValue()
  {
    // Shared gate for collectArtifacts and validate; getFixedValue may come from the content
    // attribute.
    String value = getFixedValue();
    if (value == null ||
        value.length() == 0 ||
        value.indexOf('{') >= 0)
    {
      return null;
    }
    return value;
  }

  // overridden
  public void validate(List errors) 
  {
    // Generic tag checks run first; the path check below only adds errors for values that pass the
    // same gate as collectArtifacts.
    super.validate(errors);

    String value = getValidationValue();
    if (value == null) 
    {
      return;
    }

    Document document = getDocument();
    StrutsPlugin plugin = 
      (StrutsPlugin) document.getWebApp().getPlugin("com.m7.webapp.plugin.struts");

    int computedType = getComputedValueType();
    if (computedType == DEFINITION_TYPE ||
        computedType == PAGE_TYPE ||
        computedType == PAGE_OR_INVALID_DEFINITION_TYPE)
    {
      DocumentElement parent = getParent();
      if (parent instanceof Tile) 
      {
        URL baseUrl = ((Tile)parent).getTileTemplateBaseUrl();
        StrutsPath strutsPath = 
          new StrutsPath(value, document, plugin.getModuleName(document.getDocumentUrl()), true, true, baseUrl);
        StrutsValidator.validateStrutsPath(this, strutsPath, errors);
      }
    }
  }
}
