/*
 * Shared logic for tags that implement Tile: it maps put children by name, finds the params
 * declared by the tile's template, and reports required params that have no value.
 * computeTileTemplateParams resolves the template URI against the web app, parses the template
 * once, and keeps copies of its params in a static cache keyed by URL. One static listener drops
 * an entry when its file changes, so the next call parses the template again. validate combines
 * the tile's getTileParamValues(true) and getTileTemplateParams results.
 */
package com.m7.wide.struts.tiles;

import com.m7.wide.FileChangeNotifier;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.WebApp;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileHelper
{
  private TagElem mTag;

  /**
   * Created on the first cache miss and then shared by every helper.
   */
  private static TemplateFileChangeListener mTemplateFileChangeListener;

  // Cache of template URL -> List of SimpleTemplateParam
  private static Map mTemplateParamsCache = new HashMap();
  
  public TileHelper(TagElem tag)
  {
    // The tag must also implement Tile, since later methods cast it.
    assert (tag instanceof Tile);
    mTag = tag;
  }

  /**
   * Computes map of string param name keys to PutElem values specified as children of
   * the tile, by looking at <put> children of the tile.
   */
  public Map computeTileParamValues()
  {
    // Puts without a name are skipped, and a later put with the same name replaces an earlier one,
    // so with two name="body" puts the second is kept.
    int count = mTag.getChildrenCount();
    Map attributes = new HashMap(count);
    for (int i = 0; i < count; i++)
    {
      DocumentElement child = mTag.getChild(i);
      if (child instanceof PutElem)
      {
        String name = ((PutElem)child).getName();
        if (name != null)
        {
          attributes.put(name, child);
        }
      }
    } 
    return attributes;
  }

  public List computeTileTemplateParams()
  {
    Tile tile = (Tile)mTag;
    // The empty list is returned, uncached, when there is no template URI or the URI does not
    // resolve.
    List params = Collections.EMPTY_LIST;
    String templatePage = tile.getTileTemplateUri();
    if (templatePage != null)
    {
      // Resolve the template page against the web app.
      // If successful, find the params of the page and return them.
      WebApp webApp = mTag.getDocument().getWebApp();
      URL url = webApp.resolveUri(mTag.getDocument().getDocumentUrl(), templatePage);
      if (url != null)
      {
        // Search in the cache first.
        params = (List)mTemplateParamsCache.get(url);
        // Even a failed parse stores its list, so the template is not reparsed until a change
        // notice removes the entry.
        if (params == null)
        {
          // Not in cache.
          params = new ArrayList();
          try
          {
            // Create a document for the template and then get the params out of it.
            Document templateDoc = DocumentFactory.createDocument(url, webApp);
            Range range = new Range(0, templateDoc.getLength());
            ElementIterator iter =
              templateDoc.getElementIterator(range, 1, null);
            while (iter.hasNext())
            {
              DocumentElement elem = iter.nextElement();
              // External elements are left out, and copies are kept so the cache holds no elements
              // of the template document.
              if (elem instanceof TemplateParam && !elem.isExternal())
              {
                // Store a copy of the param data rather than the element itself.
                params.add(new SimpleTemplateParam((TemplateParam) elem));
              }
            }
          }
          catch (DocumentException e)
          {
            // A failure keeps whatever params were collected before it.
            ; // ignore
          }
          mTemplateParamsCache.put(url, params);

          if (mTemplateFileChangeListener == null)
          {
            mTemplateFileChangeListener = new TemplateFileChangeListener();
          }
          FileChangeNotifier.track(url, mTemplateFileChangeListener);
        }
      }
    }
    return params;
  }


  public void validate(List errors)
  {
    Tile tile = (Tile)mTag;
    Map parmValues = tile.getTileParamValues(true);
    List params = tile.getTileTemplateParams();
    int count = params.size();
    for (int i = 0; i < count; i++)
    {
      TemplateParam param = (TemplateParam)params.get(i);
      String paramName = param.getParamName();
      // Optional params and params without a name are never reported.
      if (param.isParamRequired() && paramName != null)
      {
        PutElem putElem = (PutElem) parmValues.get(paramName);
        boolean missing;
        if (putElem != null)
        {
          if (putElem.getValue() == null)
          {
            // A put without a value still counts when it has children or a beanName: <put
            // name="body"/> is missing, while <put name="body" beanName="x"/> is not.
            missing = (putElem.getChildrenCount() == 0 && putElem.getBeanName() == null);
          }
          else
          {
            missing = false;
          }
        }
        else
        {
          missing = true;
        }
        if (missing)
        {
          String msg = StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.baseName(), "requiredTileAttr", paramName, tile.getTileTemplateUri());
          // The message names the param and the template URI and is attached to the tile tag
          // itself.
          errors.add(new ElementMessage(mTag, msg, ElementMessage.WANNABE_ERROR));
        }
      }
    }
  }


  private static class TemplateFileChangeListener implements FileChangeNotifier.ChangeListener
  {
    public void fileChanged(URL url, int changeKind)
    {
      // Any kind of change drops the entry.
      mTemplateParamsCache.remove(url);
    }
  }

  /**
   * A detached snapshot of a template param's three values, taken when the template is parsed.
   */
  private static class SimpleTemplateParam implements TemplateParam
  {
    private String mName;
    private boolean mIsRequired;
    private boolean mIsTileParam;

    public SimpleTemplateParam(TemplateParam elemTemplateParam)
    {
      mName = elemTemplateParam.getParamName();
      mIsRequired = elemTemplateParam.isParamRequired();
      mIsTileParam = elemTemplateParam.isTileParam();
    }

    public String getParamName()
    {
      return mName;
    }
    public boolean isParamRequired() { return mIsRequired; }
  
    public boolean isTileParam()
    {
      return mIsTileParam;
    }
  }
}
