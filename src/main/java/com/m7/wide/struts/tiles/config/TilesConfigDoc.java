/*
 * Represents a Tiles configuration XML document and adds checks specific to its definitions.
 * getDefinitions collects every "definition" tag beneath the content root as DefinitionElem
 * objects. doValidate runs the base document validation first, then appends any duplicate-name
 * errors among definitions to the same list.
 */
package com.m7.wide.struts.tiles.config;

import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.struts.config.StrutsValidator;
import com.m7.wide.webapp.WebApp;

import java.util.List;

/**
 * Defines a tiles config document
 */
public class TilesConfigDoc extends XmlDocument
{
  // construction
  public TilesConfigDoc(DocumentMetaData metadata, WebApp webApp)
  {
    super(metadata, webApp);
  }

  public List<DefinitionElem> getDefinitions()
  {
    return ElementIteratorUtil.getTags("definition", getContentRootTag(), DefinitionElem.class);
  }

  /**
   * This parent path is shared by doValidate below and by the graphical editor's tag inserter when
   * it adds new definitions.
   */
  public static String getDefinitionsParentPath()
  {
    return "tiles-definitions";
  }

  public List doValidate()
  {
    // handle doc level validation
    List errors = super.doValidate();

    // check for duplicate definitions among all definition elements
    StrutsValidator.validateCompoundDuplicate(this, getDefinitionsParentPath(), DefinitionElem.class,
      "name", errors);

    // The list holds the base errors first and the duplicate-name errors after them.
    return errors;
  }
}
