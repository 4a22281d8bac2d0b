package com.m7.wide.struts.tiles.config.editor;

import com.m7.util.ObjectUtil;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.jstudio.diagram.DiagramRectPainter;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.tagedit.ElemToolTipText;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoPort;

import java.awt.Image;

/**
 * diagram node that visually represents a definition xml element
 */
public class DefinitionNode extends ImageTextNode
{
  // definition status
  public static final int OK = 0;
  /**
   * COMPOUND selects the compound painter and ERROR makes hasError true. Any other value is drawn
   * as a final or abstract tile.
   */
  public static final int COMPOUND = 1;
  public static final int ERROR = 2;

  // members
  private DefinitionElem mElem;
  private String mText;
  private int mStatus = OK;

  // elem is in model, status is ok
  public void init(DefinitionElem elem)
  {
    init(elem, OK);
  }

  // elem is in model, status is set
  public void init(DefinitionElem elem, int status)
  {
    mElem = elem;
    // The text is taken from the element before initialize, so the label starts with the element's
    // name, or "" when it has none.
    mText = getElemName();
    mStatus = status;

    initialize(getImage(status), mText);
  }

  // text is from broken elem, status is set
  public void init(String text, int status)
  {
    // Broken definitions have no element, so the tooltip is empty and the node shows only the
    // given text.
    mElem = null;
    mText = text;
    mStatus = status;

    initialize(getImage(status), mText);
  }

  protected DiagramRectPainter getPainter()
  {
    // Stock painter types: compound, final for a node whose output port has no links, and
    // abstract for any other node.
    int painterType;
    if (mStatus == COMPOUND)
    {
      // compound definition
      painterType = DiagramRectPainter.COMPOUND;
    }
    else if (getOutputPort().hasNoLinks())
    {
      // final tile
      painterType = DiagramRectPainter.FINAL;
    }
    else
    {
      // abstract tile
      painterType = DiagramRectPainter.ABSTRACT;
    }

    return DiagramRectPainter.getStockPainter(painterType);
  }

  // does this definition have an error?
  protected boolean hasError()
  {
    return (mStatus == ERROR);
  }

  public String getToolTipText()
  {
    if (mElem != null) 
    {
      return (new ElemToolTipText(mElem)).toString();
    }
    
    return "";
  }


  public DefinitionElem getDefinitionElem()
  {
    return mElem;
  }

  public int getStatus()
  {
    return mStatus;
  }

  public String getText()
  {
    return mText;
  }

  private Image getImage(int status)
  {
    Object owner;
    // Images are cached per owning document, or per node when there is no element.
    if (getDefinitionElem() != null)
    {
      owner = getDefinitionElem().getDocument();
    }
    else
    {
      owner = this;
    }

    return ImageCache.getImage(owner, "images/jsp/tiles/insert.gif",
      ResourceKeys.baseClass());
  }

  private String getElemName()
  {
    if (mElem != null)
    {
      String name = mElem.getName();
      // A null name becomes "", so the label never receives null.
      return (name == null) ? "" : name;
    }

    return "";
  }

  private DefinitionNode getExtendsNode()
  {
    // Only the first input link is considered; its target port's node is the base definition. The
    // result is null when there is no link or the link has no target port.
    JGoListPosition pos = getInputPort().getFirstLinkPos();
    if (pos != null)
    {
      JGoLink link = getInputPort().getLinkAtPos(pos);
      JGoPort port = link.getToPort();
      if (port != null)
      {
        return (DefinitionNode)port.getParentNode();
      }
    }

    return null;
  }

  /**
   * @return true if the extends link changed and the node must be re-mapped
   */
  public boolean attributesModified()
  {
    // update extends link
    assert getDefinitionElem() != null;
    DefinitionNode extendsNode = getExtendsNode();
    String extendsTileName = (extendsNode != null) ? extendsNode.getText() : null;
    // A change to the base name means the diagram's extends link is stale. Both sides being null
    // counts as equal. The label is left untouched here because the caller rebuilds the nodes.
    if (ObjectUtil.equalObjects(extendsTileName, getDefinitionElem().getBaseTileName()) ==
      false)
    {
      return true;
    }

    // update text
    mText = getElemName();
    setLabelText(mText);

    return false;
  }
}
