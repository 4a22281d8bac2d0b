package com.m7.wide.struts.tiles;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Tag that names a template and takes <put> children.
 */
public interface Tile 
{
  public String getTileTemplateUri();
  /**
   * Base URL against which put page and definition values are resolved.
   */
  public URL getTileTemplateBaseUrl();

  // Get the param values set for the tile, keyed by param name.
  public Map getTileParamValues(boolean addAttrValues);

  // Get the params for the given tile, as they are defined in the tile template.
  public List getTileTemplateParams();
}
