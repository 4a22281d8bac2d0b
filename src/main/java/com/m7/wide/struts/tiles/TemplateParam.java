package com.m7.wide.struts.tiles;

/**
 * Specifies the information about a template parameter that a <put> tag 
 * needs in order to know whether it is valid or not and how to check its value.
 * For instance, a parameter might be required and might have to map to the name 
 * of a tile definition, etc.
 */
public interface TemplateParam 
{
  public String getParamName();
  public boolean isParamRequired();
  /**
   * When true, PutElem treats a put with this name as naming a tile definition or page.
   */
  public boolean isTileParam();
}
