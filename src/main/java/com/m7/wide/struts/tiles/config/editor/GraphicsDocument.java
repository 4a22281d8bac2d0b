package com.m7.wide.struts.tiles.config.editor;

import com.m7.util.ObjectUtil;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.tiles.config.DefinitionElem;
import com.m7.wide.struts.tiles.config.TilesConfigDoc;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.layout.JGoLayeredDigraphAutoLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Diagram model of a tiles config document: one node per definition, plus nodes for bases that are
 * not listed, each linked to its base.
 */
public class GraphicsDocument extends JGoDocument
{
    private TilesConfigDoc mDoc;    

    public GraphicsDocument(Document doc)
    {
        // Any other document type fails here with a ClassCastException when the diagram is built.
        mDoc = (TilesConfigDoc)doc;  // it should be a TilesConfigDoc
    }    

    // runs _initNodes on the event-dispatch thread
    void initNodes()
    {
        if (SwingUtilities.isEventDispatchThread())
            _initNodes();
        else
            SwingUtilities.invokeLater(new Runnable() {
                      public void run() {_initNodes();}
                    }
                );
    }    

    // all _initNodes functions should be executed on the event-dispatch thread
    void _initNodes()
    {
        // Rebuilding starts from an empty diagram, so repeated calls do not pile up duplicate
        // nodes.
        if (!isEmpty()) deleteContents();    
        
        // create definition nodes
        Map nodesByName = new HashMap();
        List<DefinitionElem> definitions = mDoc.getDefinitions();
        for (DefinitionElem elem : definitions)
        {
            DefinitionNode node = createDefinitionNode(elem.getName(), nodesByName);
            node.init(elem);
        }
        
        // create link between definition node and its base if any
        // if base is a definition, create base definition node (if not exist) then the link
        // if base is NOT a definition, create base node (if not exist) then the link
        for (DefinitionElem elem : definitions)
        {
            DefinitionNode node = (DefinitionNode)nodesByName.get(elem.getName());
            String baseTileName = elem.getBaseTileName();
            if (baseTileName == null) continue;
            // The base already has a node, either as a listed definition or as a base created
            // earlier in this loop, so a shared base gets a single node.
            if (nodesByName.containsKey(baseTileName))
            {
                DefinitionNode baseNode = (DefinitionNode)nodesByName.get(baseTileName);
                createBaseLink(baseNode, node);
            }
            else
            {
                DefinitionNode baseNode;
                DefinitionElem baseElem = elem.getBaseTile();
                if (baseElem != null) // base elem exist and not added yet
                {
                    baseNode = createDefinitionNode(baseElem.getName(), nodesByName);
                    baseNode.init(baseElem, DefinitionNode.COMPOUND);
                }
                else // base not definition
                {
                    baseNode = createDefinitionNode(baseTileName, nodesByName);
                    baseNode.init(baseTileName, DefinitionNode.ERROR);
                }
                createBaseLink(baseNode, node);                
            }
        }
                
        // Layout runs only after all links exist, because the layered layout orders nodes by their
        // links.
        layoutNodes();
    }
    
    private DefinitionNode createDefinitionNode(String text, Map nodesByName)
    {
        DefinitionNode node = new DefinitionNode();
        // A duplicate name still adds a node to the diagram, but the second pass attaches every
        // link for that name to the first node.
        if (!nodesByName.containsKey(text)) nodesByName.put(text, node); // for duplicate names the first node stays mapped
        addObjectAtTail(node);
        return node;
    }

    private JGoLabeledLink createBaseLink(DefinitionNode baseNode, DefinitionNode node)
    {
        // The link runs from the derived node's input port to its base's output port.
        JGoLabeledLink link = new JGoLabeledLink(node.getInputPort(), baseNode.getOutputPort());
        link.setSelectable(false);
        link.setResizable(false);
        link.setPen(DiagramView.LINK_PEN);

        // create the "label" on the point
        JGoPort midp = new JGoPort();
        midp.setStyle(JGoPort.StyleNone);
        midp.setFromSpot(JGoObject.BottomCenter);
        midp.setToSpot(JGoObject.BottomCenter);
        link.setMidLabel(midp);    
        
        // Links go to the head of the list so they are drawn before, and so beneath, the nodes.
        addObjectAtHead(link);
        
        return link;
    }

    // performs a layout of all (top-level) nodes and the links between them
    private void layoutNodes()
    {
        // quick check to avoid potentially calculating stuff on an empty document
        if (isEmpty())
            return;

        // initialize layout so it moves top-level objects only
        JGoLayeredDigraphAutoLayout layout = new JGoLayeredDigraphAutoLayout(this);
        layout.setDirectionOption(JGoLayeredDigraphAutoLayout.LD_DIRECTION_LEFT);
        layout.setColumnSpacing(10);
        layout.setLayerSpacing(30);

        // now actually layout all the nodes and links
        layout.performLayout();
    }    
    
    DefinitionNode getNode(DefinitionElem elem)
    {
        JGoListPosition pos = getFirstObjectPos();
        while (pos != null)
        {
            JGoObject jGoObject = getObjectAtPos(pos);
            // Advancing at top level skips children of areas; the position moves on before the
            // test so the loop always progresses.
            pos = getNextObjectPosAtTop(pos);
            if (jGoObject instanceof DefinitionNode)
            {
                DefinitionNode node = (DefinitionNode)jGoObject;
                if (ObjectUtil.equalObjects(node.getDefinitionElem(), elem))
                    return node;
            }
        }
        
        // Null when no top-level node holds an equal element.
        return null;
    }    

    /**
     * Removes the node for elem together with its base link; does nothing when no node matches.
     */
    public void definitionRemoved(DefinitionElem elem)
    {
        // remove node and link
        DefinitionNode node = getNode(elem);
        if (node != null)
        {
            node.getInputPort().getNumLinks();
            // The input port carries only this node's link to its base, since derived nodes attach
            // to the output port.
            JGoListPosition pos = node.getInputPort().getFirstLinkPos();
            if (pos != null)
            {
                JGoLink link = node.getInputPort().getLinkAtPos(pos);
                if (link != null)
                    removeObject(link);
            }

            removeObject(node);
        }
    }
}
