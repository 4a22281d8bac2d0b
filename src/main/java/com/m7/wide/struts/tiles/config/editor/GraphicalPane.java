package com.m7.wide.struts.tiles.config.editor;

import com.m7.util.SwingUtil;
import com.m7.wide.M7JGoView;
import com.m7.wide.doceditor.AbstractPane;
import com.m7.wide.doceditor.CompoundSplitPanel;
import com.m7.wide.doceditor.CompoundToolBar;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.doceditor.PaneFocusEvent;
import com.m7.wide.doceditor.XmlTagCommander;
import com.m7.wide.doceditor.XmlTagInserter;
import com.m7.wide.doceditor.form.FormUtil;
import com.m7.wide.doceditor.form.TitlePanel;
import com.m7.wide.doceditor.marker.ElemMarker;
import com.m7.wide.jstudio.util.JGoViewPrinter;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentListener;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.ReplaceEvent;
import com.m7.wide.mldoc.RootChangedEvent;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.action.ShowDependenciesSwingAction;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.struts.tiles.config.TilesConfigDoc;
import com.m7.wide.struts.tiles.config.ViewTileAction;
import com.m7.wide.webapp.WebApp;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoView;
import com.nwoods.jgo.JGoViewEvent;
import com.nwoods.jgo.JGoViewListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * defines a component for graphical viewing / modifying of a tiles-config document
 */
public class GraphicalPane extends AbstractPane implements CompoundToolBar,
  DocumentListener
{
  private TitlePanel mRootContainer;
  private JGoView mJGoView;
  private GraphicsDocument mJGoDoc;
  /**
   * Set while selection is pushed between the diagram and the text, so that the other side does
   * not echo it back.
   */
  private boolean mSyncingSelection;
  /**
   * Set when the document changed while the pane was hidden; the rebuild then waits until the pane
   * is shown.
   */
  private boolean mDocumentChanged = false;

  /**
   * The document type is appended, e.g. type "tiles" gives
   * "editor.defaultGraphicalDesignSource.tiles".
   */
  private static final String DEFAULT_PANE_PREF_KEY_PREFIX = "editor.defaultGraphicalDesignSource.";

  // construction
  public GraphicalPane(Document doc)
  {
    super(doc);

    // add myself as a document listener
    doc.addDocumentListener(this);
  }

  public String getTitle()
  {
    // define a title for this page
    return StrutsResourceUtil.getInstance().getMessage(
      ResourceKeys.tilesBaseName(), "editor.definitions.graphical.page.title");
  }

  public Object getRootComponent()
  {
    // Built once on first call. The view, the graphics document and the title panel do not exist
    // before that, and requestFocus, print and setSelectionRange use them.
    if (mRootContainer == null)
    {
      // create new jgo document
      mJGoDoc = new GraphicsDocument(getDocument());
      mJGoView = new M7JGoView(mJGoDoc)
      {
        // Left empty so that the view gets no default drag and drop handling.
        public void initializeDragDropHandling()
        {
          // don't do default initialization
        }
      };

      // initialize document's nodes and links
      mJGoDoc.initNodes();

      // add mouse wheel listener
      mJGoView.addMouseWheelListener(mViewMouseWheelListener);

      // add a view listener
      mJGoView.addViewListener(new JGoViewListener()
      {
        // View hints not listed in the switch are ignored.
        public void viewChanged(JGoViewEvent event)
        {
          switch (event.getHint())
          {
          case JGoViewEvent.SELECTION_GAINED:
            handleSelectionGained(event);
            break;
          case JGoViewEvent.CLICKED:
            handleClick(event);
            break;
          case JGoViewEvent.DOUBLE_CLICKED:
            handleDoubleClick(event);
            break;
          case JGoViewEvent.BACKGROUND_CLICKED:
            handleBackgroundClick(event);
            break;
          }
        }
      });

      // add a focus listener
      mJGoView.addFocusListener(new FocusListener()
      {
        // called when the paned gains focus
        public void focusGained(FocusEvent event)
        {
          // Focus changes of the view are reported as focus changes of this pane.
          fireFocusEvent(new PaneFocusEvent(GraphicalPane.this), true);
        }

        // called when the paned loses focus
        public void focusLost(FocusEvent event)
        {
          fireFocusEvent(new PaneFocusEvent(GraphicalPane.this), false);
        }
      });

      mRootContainer = new TitlePanel(getTitle());
      // The title panel's toolbar is later filled by setCompoundSplitPanel.
      mRootContainer.addComponent(mJGoView);
    }

    return mRootContainer;
  }


  private String getDefaultPanePrefKey()
  {
    Document document = getDocument();

    return DEFAULT_PANE_PREF_KEY_PREFIX +
      document.getMetaData().getDocumentType();
  }

  public void requestFocus(boolean activateEditor)
  {
    super.requestFocus(activateEditor);

    // set focus to jgo view
    mJGoView.requestFocus();
  }

  public void print()
  {
    JGoViewPrinter.printJGoView(mJGoView);
  }

  ///////////////////////////////////////////////////////////////////////////
  //  menus and dialogs
  ///////////////////////////////////////////////////////////////////////////

  private void handleClick(JGoViewEvent event)
  {
    // not a relevant click?
    if (isRightClick(event) == false)
    {
      return;
    }

    // value for whom was clicked on
    JGoObject primarySelection = getPrimarySelection();

    // not a definition node?
    if ((primarySelection instanceof DefinitionNode) == false)
    {
      return;
    }

    // get click node
    DefinitionNode node = (DefinitionNode)primarySelection;

    // init popup menu
    JPopupMenu popupMenu = new JPopupMenu();

    // get status
    int status = node.getStatus();

    // add view definition action
    if ((status == DefinitionNode.OK) || (status == DefinitionNode.COMPOUND))
    {
      // Nodes with ERROR status get no view action and no separator.
      popupMenu.add(new ViewTileAction(node.getDefinitionElem()));

      // add open path action
      if (status == DefinitionNode.COMPOUND)
      {
        popupMenu.add(new OpenPathAction());
      }

      popupMenu.addSeparator();
    }

    // add extend action
    if (node.getDefinitionElem() != null)
    {
      // Any node that has an element, even one with ERROR status, can be extended by a new
      // definition.
      popupMenu.add(new ExtendAction(node.getDefinitionElem().getName()));
    }

    // add xml commands for definition elem
    if (status == DefinitionNode.OK)
    {
      // XML tag commands are offered only for OK nodes, not for compound ones.
      XmlTagCommander commander = new XmlTagCommander(getEditor());
      commander.addMenuItems(new TagPath(
        node.getDefinitionElem()), popupMenu);
    }
    
    if ((status == DefinitionNode.OK) || (status == DefinitionNode.COMPOUND))
    {
      // add show dependencies action for the tile artifact
      DefinitionElem elem = node.getDefinitionElem();
      if (elem != null)
      {
        WebApp webApp = elem.getDocument().getWebApp();
        StrutsPlugin plugin = (StrutsPlugin)
            webApp.getPlugin("com.m7.webapp.plugin.struts");
            
        // get module name
        String module = plugin.getModuleName(elem.getDocument().getDocumentUrl());
                        
        // get associated tile artifact
        StrutsArtifactMgr artifactMgr = plugin.getStrutsArtifactMgr();
        // Dependencies are shown only when both the artifact manager and the module name are
        // available.
        if ((artifactMgr != null) && (module != null))
        {
          popupMenu.addSeparator();
          
          IArtifact artifact = artifactMgr.getTileArtifact(module, elem.getName());
          popupMenu.add(new ShowDependenciesSwingAction(artifact));
        }
      }
    }

    // show popup
    Point point = event.getPointViewCoords();
    SwingUtil.showPopupMenu(popupMenu, mJGoView, (int)point.getX(), (int)point.getY());
  }

  private JGoObject getPrimarySelection()
  {
    // Returns null when nothing is selected; callers' instanceof checks then fail and they return
    // early.
    if (mJGoView.getSelection().getNumObjects() > 0)
    {
      return mJGoView.getSelection().getPrimarySelection();
    }
    return null;
  }

  private boolean isRightClick(JGoViewEvent event)
  {
    // Button 3 or the meta modifier each count as a right click.
    if (((event.getModifiers() & InputEvent.BUTTON3_DOWN_MASK) == 0) &&
      ((event.getModifiers() & InputEvent.META_MASK) == 0))
    {
      return false;
    }

    return true;
  }

  private void clearSelection()
  {
    mJGoView.getSelection().clearSelection();
  }

  private void setSelection(DefinitionNode node)
  {
    mJGoView.selectObject(node);
    
    // Scrolls only once the view has a non-empty visible area.
    if (!mJGoView.getViewRect().isEmpty())
    {
      mJGoView.scrollRectToVisible(node.getBoundingRect());
    }
  }

  private void handleSelectionGained(JGoViewEvent event)
  {
    // already syncing selection?
    if (mSyncingSelection)
    {
      return;
    }

    // get primary selection
    JGoObject primarySelection = getPrimarySelection();

    // not a definition node?
    if ((primarySelection instanceof DefinitionNode) == false)
    {
      return;
    }

    // try to select definition elem in editor
    DefinitionNode node = (DefinitionNode)primarySelection;
    // Only OK nodes push their element's range to the text. The flag stops the setSelectionRange
    // override from reselecting in the diagram.
    if (node.getStatus() == DefinitionNode.OK)
    {
      DefinitionElem definition = node.getDefinitionElem();
      Range range = new Range(
        definition.getModelOffset(), definition.getModelLength());

      // set selection range
      mSyncingSelection = true;
      setSelectionRange(range);
      mSyncingSelection = false;
    }
  }

  private void handleDoubleClick(JGoViewEvent event)
  {
    // view tile
    viewTile(true);
  }

  private void viewTile(boolean isView)
  {
    // value for whom was double clicked on
    JGoObject primarySelection = getPrimarySelection();

    // not a definition node?
    if ((primarySelection instanceof DefinitionNode) == false)
    {
      return;
    }

    // get selected definition node
    DefinitionNode node = (DefinitionNode)primarySelection;

    // is there a definition element?
    DefinitionElem elem = node.getDefinitionElem();
    // Broken nodes carry no element, so a double click on them does nothing.
    if (elem != null)
    {
      // view the tile or open the element
      if (isView)
      {
        (new ViewTileAction(elem)).actionPerformed(null);
      }
      else
      {
        (new ElemMarker(elem)).open();
      }
    }
  }

  private void handleBackgroundClick(JGoViewEvent event)
  {
    // always clear selection when background is clicked
    clearSelection();

    // not a relevant click?
    if (isRightClick(event) == false)
    {
      return;
    }

    // init popup menu
    JPopupMenu menu = new JPopupMenu();

    // add xml tag commands
    XmlTagCommander commander = new XmlTagCommander(getEditor());
    commander.addRootMenuItems(menu);

    // not an empty menu?
    if (menu.countComponents() != 0)
    {
      // show the popup menu
      Point point = event.getPointViewCoords();
      SwingUtil.showPopupMenu(menu, mJGoView, (int)point.getX(),
        (int)point.getY());
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // AbstractPane interface
  ///////////////////////////////////////////////////////////////////////////

  public void setHidden(boolean isHidden)
  {
    super.setHidden(isHidden);

    if (isHidden == false)
    {
      // if document changed while hidden, re-initialize document
      if (mDocumentChanged)
      {
        // Changes that arrived while hidden are applied here with a single rebuild.
        mJGoDoc.initNodes();
        mDocumentChanged = false;
      }
    }
  }

  public void setSelectionRange(Range range, boolean isCaretAtRangeEnd)
  {
    // When the call comes from the diagram, the diagram is left as is. The text selection is still
    // passed to super in every case.
    if (mSyncingSelection == false)
    {
      // get definition elem
      DefinitionNode node = null;
      DocumentElement elem = DocEditorUtil.getRangeTag(getDocument(), range,
        DefinitionElem.class);
      if (elem != null)
      {
        node = mJGoDoc.getNode((DefinitionElem)elem);
      }

      // select the definition node
      mSyncingSelection = true;
      if (node != null)
      {
        setSelection(node);
      }
      else
      {
        clearSelection();
      }
      mSyncingSelection = false;
    }

    super.setSelectionRange(range, isCaretAtRangeEnd);
  }

  public boolean canEditTag(TagElem tag)
  {
    // can edit definition tags
    return (tag instanceof DefinitionElem);
  }

  ///////////////////////////////////////////////////////////////////////////
  // DocumentListener interface
  ///////////////////////////////////////////////////////////////////////////

  public void documentReplace(ReplaceEvent event)
  {
    boolean modified = false;

    // only element replace events are checked for added or removed definitions
    if (event.getType() == ReplaceEvent.ELEMENTS)
    {
      // is definition tag among removed items?
      List removedElements = event.getRemovedElements();
      // Only removed items in the list and direct children of the added fragment are checked. One
      // definition among them is enough to force a rebuild.
      int count = removedElements.size();
      for (int i = 0; i < count; i++)
      {
        Object obj = removedElements.get(i);
        if (obj instanceof DefinitionElem)
        {
          modified = true;
        }
      }

      // is definition tag among added items?
      DocFragmentElem addedElements = event.getAddedElements();
      count = addedElements.getChildrenCount();
      for (int i = 0; i < count; i++)
      {
        Object obj = addedElements.getChild(i);
        if (obj instanceof DefinitionElem)
        {
          modified = true;
        }
      }
    }

    if (modified)
    {
      // While hidden, only a flag is set, and setHidden(false) rebuilds later.
      if (isHidden())
      {
        mDocumentChanged = true;
      }
      else
      {
        // re-init document
        mJGoDoc.initNodes();
      }
    }
  }

  public void elementAttributesModified(DocumentElement elem,
    Map oldAttributes, String oldTagText)
  {
    // only interested in changes to definition element
    if (elem instanceof DefinitionElem)
    {
      // Elements without a node in the diagram are ignored.
      DefinitionNode node = mJGoDoc.getNode((DefinitionElem)elem);
      if (node != null)
      {
        // update node data, does it need to be re-mapped?
        boolean remap = node.attributesModified();

        // if remap required, re-init
        if (remap)
        {
          if (isHidden())
          {
            mDocumentChanged = true;
          }
          else
          {
            mJGoDoc.initNodes();
            // initNodes replaces the nodes, so the node is looked up again before reselecting.
            setSelection(mJGoDoc.getNode((DefinitionElem)elem));
          }
        }
      }
    }
  }

  // called when the document is completely replaced
  public void documentRootChanged(RootChangedEvent event)
  {
    // A new root always requires a rebuild, deferred while hidden.
    if (isHidden())
    {
      mDocumentChanged = true;
    }
    else
    {
      // re-init document
      mJGoDoc.initNodes();
    }
  }

  public void documentPropertyChanged(String property)
  {
  }


  private MouseWheelListener mViewMouseWheelListener = new MouseWheelListener()
  {
    public void mouseWheelMoved(MouseWheelEvent e)
    {
      int value = mJGoView.getVerticalScrollBar().getValue();
      int units = mJGoView.getVerticalScrollBar().getUnitIncrement(e.getUnitsToScroll());

      // The sign of getUnitsToScroll picks the direction; the step size is whatever
      // getUnitIncrement returns.
      if (e.getUnitsToScroll() > 0)
      {
        value += units;
      }
      else
      {
        value -= units;
      }

      mJGoView.getVerticalScrollBar().setValue(value);
    }
  };

  /**
   * Inserts a new definition whose base tile is the given name, then selects its node.
   */
  private class ExtendAction extends AbstractAction
  {
    String mBaseTileName = null;

    // construction
    public ExtendAction(String baseTileName)
    {
      super(StrutsResourceUtil.getInstance().getMessage(
        ResourceKeys.tilesBaseName(), "editor.definitions.extend.definition"));

      // store base tile name
      mBaseTileName = baseTileName;
    }

    // get definition elem to insert the new definition relative to
    private DefinitionElem getRefDefinition()
    {
      // iterate through definitions to find a definition that extends the base tile name.
      // note that there may be multiple such definition elements.
      // if this is the case, then the last one is chosen.
      DefinitionElem refTag = null;
      // When several definitions extend the base name, the last one becomes the reference tag for
      // the inserter.
      List<DefinitionElem> definitions = ((TilesConfigDoc)getDocument()).getDefinitions();
      for (DefinitionElem definition : definitions)
      {
        // if base tile name equal, refTag is this definition
        if (mBaseTileName != null && mBaseTileName.equals(definition.getBaseTileName()))
        {
          refTag = definition;
        }
      }

      // fall back to the selected definition
      if (refTag == null)
      {
        // Used only when no definition extends the base name yet: the selected node's element,
        // which may be null.
        JGoObject primarySelection = getPrimarySelection();
        if (primarySelection instanceof DefinitionNode)
        {
          refTag = ((DefinitionNode)primarySelection).getDefinitionElem();
        }
      }

      return refTag;
    }

    public void actionPerformed(ActionEvent event)
    {
      // insert definition tag

      XmlTagInserter inserter;
      // add definition element
      inserter = new XmlTagInserter(getDocument(), "definition",
        TilesConfigDoc.getDefinitionsParentPath())
      {
        protected void initTag(TagElem tag)
        {
          // A null base name leaves the new tag without a base tile.
          if (mBaseTileName != null)
          {
            ((DefinitionElem)tag).setBaseTileName(mBaseTileName);
          }
        }
        protected TagElem computeRefTag()
        {
          return getRefDefinition();
        }
      };

      // insert may return null, and then nothing is selected.
      DefinitionElem newTile = (DefinitionElem)inserter.insert();
      if (newTile != null)
      {
        // find definition node for new element
        DefinitionNode selNode = mJGoDoc.getNode(newTile);
        assert selNode != null;
        if (selNode != null)
        {
          // select new definition node
          setSelection(selNode);
        }
      }
    }
  }

  private class OpenPathAction extends AbstractAction
  {
    public OpenPathAction()
    {
      super(StrutsResourceUtil.getInstance().getMessage(
        ResourceKeys.tilesBaseName(), "editor.definitions.open.tile"));
    }


    public void actionPerformed(ActionEvent event)
    {
      // Opens the element in the editor rather than the tile viewer.
      viewTile(false);
    }
  }

  /**
   * Requires getRootComponent to have run first, since the toolbar belongs to the root container.
   */
  public void setCompoundSplitPanel(CompoundSplitPanel panel)
  {
    // create and add the editor pane actions
    FormUtil.createFormToolBarActions(mRootContainer.getToolBar(), panel,
      getDefaultPanePrefKey());
  }
}
