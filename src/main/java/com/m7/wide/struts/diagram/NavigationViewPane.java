/*
 * Wraps a NavigationView in a pane and sets up its behaviour and label colour through one shared
 * init step that both constructors run. It also gives the pane's title and decides which tags it
 * can edit, based on the view's tag classes.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.FormUIManager;
import com.m7.wide.WideEnv;
import com.m7.wide.jstudio.diagram.TagElemViewPane;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;

import java.util.Collection;

public class NavigationViewPane extends TagElemViewPane
{
    public NavigationViewPane(NavigationView view)
    {
        super(view);
        // Both constructors must call init, since the superclass constructor does not apply these
        // settings.
        init();
    }
    public NavigationViewPane(Document doc)
    {
        super(new NavigationView(doc));
        init();
    }

    private void init()
    {
        super.setSelectionAddsNode(true);

        FormUIManager formUI = WideEnv.getEnv().getFormUIManager();
        // Takes the instruction label's colour from the form UI's title colour, so it matches form
        // titles.
        getNavigationView().setLabelColor(formUI.getColor("forms.TITLE"));
    }

    public NavigationView getNavigationView()
    {
        return (NavigationView)super.getView();
    }

    /**
     * A tag is editable only when ElementUtil finds its tag among the view's action, forward and
     * exception classes.
     */
    public boolean canEditTag(TagElem elem)
    {
        Collection tagClasses = super.getView().getTagClasses();
        return ElementUtil.getElemTag(elem, tagClasses) != null;
    }

    public String getTitle()
    {
        return StrutsResourceUtil.getInstance().getMessage(
            ResourceKeys.baseName(), "strutsNavigationDiagram.title");
    }
}
