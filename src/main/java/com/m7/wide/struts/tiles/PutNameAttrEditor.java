/*
 * Offers the names of required template params that the enclosing tile has not yet given a put
 * for. They serve as code-assist choices and, for non-adopted elements, as a sorted enumeration.
 * getEnumeration builds on getCodeAssistEnum, which finds the tile and filters its template
 * params.
 */
package com.m7.wide.struts.tiles;

import com.m7.util.CollectionUtil;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.struts.tiles.jsp.InsertElem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PutNameAttrEditor extends DefaultAttrEditor
{

  public PutNameAttrEditor(DocumentElement elem, TagAttribute ta)
  {
  	super(elem, ta);
  }

  public Collection getEnumeration()
  {
    DocumentElement elem = getElement();
    // Adopted elements get no enumeration, although getCodeAssistEnum still serves them through
    // their parent.
    if (elem.isAdopted())
    {
      return null;
    }
    
    Collection codeAssistEnum = getCodeAssistEnum();
    // An empty list is turned into null.
    if (codeAssistEnum == null || codeAssistEnum.isEmpty())
    {
      return null;
    }

    return CollectionUtil.sort(codeAssistEnum);
  }
  
  public Collection getCodeAssistEnum()
  {
    DocumentElement elem = getElement();
    DocumentElement tile;
    // A non-adopted element is placed by a range lookup at its model offset, limited to InsertElem
    // and DefinitionElem tags.
    if (!elem.isAdopted())
    {
      Collection tagClasses = new ArrayList(2);
      tagClasses.add(InsertElem.class);
      tagClasses.add(DefinitionElem.class);
      tile = DocEditorUtil.getRangeTag(elem.getDocument(), new Range(elem.getModelOffset(), 0), tagClasses);
    }
    else
    {
      tile = elem.getParent();
    }
    if (!(tile instanceof Tile))
    {
      return null;
    }
    
    List params = ((Tile)tile).getTileTemplateParams();
    Map parmValues = ((Tile)tile).getTileParamValues(false);
    int count = params.size();
    List codeAssistEnum = new ArrayList(count);
    for (int i = 0; i < count; i++)
    {
      TemplateParam param = (TemplateParam)params.get(i);
      // Example: the template requires "title" and "body" and a put for "title" exists, so only
      // "body" is offered; optional params are never offered.
      if (param.isParamRequired())
      {
        String paramName = param.getParamName();
        if (paramName != null && !parmValues.containsKey(paramName))
        {
          codeAssistEnum.add(paramName);
        }
      }
    }
    return codeAssistEnum;
  }
}
