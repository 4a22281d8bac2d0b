/*
 * Builds the Struts navigation diagram for a document: it sets how deep referrers and references
 * expand, and it maps each model object to the diagram node that draws it. createNode picks a node
 * class by the object's type, with shouldCreateArtifactNode limiting which artifacts appear, and
 * canBeRoot and getTagClasses limit what may sit at the top level. A text label with instructions
 * shows while the diagram is empty; addRootNode hides it once the first root node is added, and
 * init shows it again.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.TagElemView;
import com.m7.wide.jstudio.util.FontPreferences;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.IFileArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.config.StrutsConfigDoc;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.FormBeanArtifact;
import com.m7.wide.struts.project.artifacts.GlobalExeptionArtifact;
import com.m7.wide.struts.project.artifacts.GlobalForwardArtifact;
import com.m7.wide.struts.project.artifacts.LocalExceptionArtifact;
import com.m7.wide.struts.project.artifacts.LocalForwardArtifact;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tiles.TileArtifact;
import com.nwoods.jgo.JGoText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NavigationView extends TagElemView
{
    /**
     * Instruction text drawn at the head of the view. It is hidden by addRootNode and made visible
     * again by init.
     */
    private JGoText mViewLabel;
    public NavigationView(Document document)
    {
        super(document);

        // Root nodes expand one level of referrers and references; child nodes expand two levels
        // and show their own children by default.
        super.setDefaultReferrerDepth(1);
        super.setDefaultReferToDepth(1);
        super.setDefaultChildReferrerDepth(2);
        super.setDefaultChildReferToDepth(2);
        super.setDefaultExpandChildren(true);
        // Lets the same object appear as more than one node.
        super.setAllowDuplicates(true);

        mViewLabel = new JGoText();
        mViewLabel.setFontSize(14);
        mViewLabel.setFaceName(FontPreferences.getFontName("diagram"));
        mViewLabel.setTop(20);
        mViewLabel.setLeft(20);
        mViewLabel.setText(
        StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.baseName(), "strutsNavigationDiagram.instructions"));
        // Adding the label at the head puts it first in the view's object list, ahead of any nodes
        // added later.
        super.getJGoView().addObjectAtHead(mViewLabel);
    }

    public void setLabelColor(Color c)
    {
        mViewLabel.setTextColor(c);
    }

    /**
     * Resets the scroll position to the top-left corner so that the label at (20, 20) is in view,
     * and shows the label again.
     */
    public void init()
    {
        super.init();
        super.getJGoView().setViewPosition(0, 0);
        mViewLabel.setVisible(true);
    }

    /**
     * Adds every action of the source document as a root node, and does nothing when the source is
     * not a StrutsConfigDoc. It calls the superclass addRootNode directly, so this path does not
     * hide the label.
     */
    private void addAllActions()
    {
        if (! (super.getSourceDocument() instanceof StrutsConfigDoc))
        {
            return;
        }

        StrutsConfigDoc doc = (StrutsConfigDoc)super.getSourceDocument();

        List actions = doc.getActions();
        // Create and add a node for each action.
        Iterator iter = actions.iterator();
        while (iter.hasNext())
        {
            ActionElem action = (ActionElem)iter.next();

            // Add action node.
            super.addRootNode(action);
        }
    }

    /**
     * Returns the node for obj, or null to leave it out of the diagram. The first matching branch
     * wins, so the order matters: a file artifact becomes a PageNode without the
     * shouldCreateArtifactNode check, and ActionArtifact and TileArtifact must be tested before
     * the general IArtifact branch. For example, an ActionArtifact reaches ActionArtifactNode,
     * never StrutsArtifactNode.
     */
    public DiagramNode createNode(Object obj, DiagramNodeContext context)
    {
        if (obj instanceof ActionElem)
        {
            return
                new ActionNode(this, context, (ActionElem)obj);
        }
        else if (obj instanceof ForwardElem)
        {
            return
                new ForwardNode(this, context, (ForwardElem)obj);
        }
        else if (obj instanceof ExceptionElem)
        {
            return
                new ExceptionNode(this, context, (ExceptionElem)obj);
        }
        else if (obj instanceof FormBeanElem)
        {
            return
                new FormBeanNode(this, context, (FormBeanElem)obj);
        }
        else if (obj instanceof IFileArtifact)
        {
            return
                new PageNode(this, context, (IFileArtifact)obj);
        }
        else if (obj instanceof ActionArtifact &&
            shouldCreateArtifactNode((IArtifact)obj))
        {
            return
                new ActionArtifactNode(this, context, (ActionArtifact)obj);
        }
        else if (obj instanceof TileArtifact &&
            shouldCreateArtifactNode((IArtifact)obj))
        {
            return
                new TileArtifactNode(this, context, (TileArtifact)obj);
        }
        else if (obj instanceof IArtifact &&
            shouldCreateArtifactNode((IArtifact)obj))
        {
            return
                new StrutsArtifactNode(this, context, (IArtifact)obj);
        }
        else if (obj instanceof LocatedReference &&
            shouldCreateArtifactNode(
                ((LocatedReference)obj).getArtifact()))
        {
            LocatedReference ref = (LocatedReference)obj;
            IArtifact artifact = ref.getArtifact();
            // A located reference is sorted by the type of the artifact it points to. The action
            // and tile nodes keep the reference itself, while a page node gets only the file
            // artifact.
            if (artifact instanceof ActionArtifact)
            {
                return
                    new ActionArtifactNode(this, context, ref);
            }
            else if (artifact instanceof TileArtifact)
            {
                return
                    new TileArtifactNode(this, context, ref);
            }
            // This plain if behaves like else-if, because both branches above return.
            if (artifact instanceof IFileArtifact)
            {
                return
                    new PageNode(this, context, (IFileArtifact)artifact);
            }
            else
            {
                return
                    new StrutsArtifactNode(this, context, ref);
            }
        }
        else if (obj instanceof ReferenceItem)
        {
            return
                new ReferenceItemNode(this, context, (ReferenceItem)obj);
        }

        /// Don't create any nodes of this type.
        return null;
    }
    /**
     * Adds nothing to the superclass key; it only delegates.
     */
    public Object getKey(Object value)
    {
        return super.getKey(value);
    }

    /**
     * Actions can always be roots. Forwards and exceptions can be roots only when they are global,
     * so a forward declared inside an action returns false. Any other type returns false.
     */
    public boolean canBeRoot(Object value)
    {
        if (value instanceof ActionElem)
        {
            return true;
        }
        else if (value instanceof ForwardElem)
        {
            return ((ForwardElem)value).isGlobal();
        }
        else if (value instanceof ExceptionElem)
        {
            return ((ExceptionElem)value).isGlobal();
        }
        return false;
    }

    /**
     * Hides the instruction label before the node is added, so the label disappears as soon as the
     * diagram has content.
     */
    public DiagramNode addRootNode(Object value)
    {
        mViewLabel.setVisible(false);
        return super.addRootNode(value);
    }

    /**
     * Builds a new list on each call holding the three element classes that this view treats as
     * its tags.
     */
    public Collection getTagClasses()
    {
        Collection ret = new ArrayList();
        ret.add(ActionElem.class);
        ret.add(ForwardElem.class);
        ret.add(ExceptionElem.class);

        return ret;
    }

    /**
     * True only for file artifacts and the seven Struts and tile artifact types listed. Any other
     * artifact gets no node from createNode.
     */
    private boolean shouldCreateArtifactNode(IArtifact artifact)
    {
        return
            artifact instanceof IFileArtifact ||
            artifact instanceof ActionArtifact ||
            artifact instanceof FormBeanArtifact ||
            artifact instanceof GlobalForwardArtifact ||
            artifact instanceof LocalForwardArtifact ||
            artifact instanceof GlobalExeptionArtifact ||
            artifact instanceof LocalExceptionArtifact ||
            artifact instanceof TileArtifact;
    }
}
