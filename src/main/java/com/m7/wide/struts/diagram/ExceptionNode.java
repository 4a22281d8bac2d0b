/*
 * Represents a Struts exception config element as a diagram node. The node's artifact type depends
 * on whether the element is local or global. Referrers are collected only for global exceptions.
 * For those, the Struts plugin's artifact manager supplies the matching global-exception
 * artifacts, the ArtifactController supplies each one's referers, and the combined list is sorted
 * by display name.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.jstudio.appexplorer.ArtifactController;
import com.m7.wide.jstudio.diagram.DiagramNodeContext;
import com.m7.wide.jstudio.diagram.DiagramView;
import com.m7.wide.jstudio.diagram.TagElemNode;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.project.artifacts.GlobalExeptionArtifact;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ExceptionNode extends TagElemNode
{
    public ExceptionNode(DiagramView diagramView, DiagramNodeContext diagramContext, ExceptionElem exceptionElem)
    {
        super(diagramView, diagramContext, exceptionElem);
    }

    public ExceptionElem getExceptionElem()
    {
        return (ExceptionElem) getObject();
    }

    protected String getArtifactType()
    {
        // A local element gives "local-exception"; any other element gives "global-exception".
        return getExceptionElem().isLocal() ? "local-exception" : "global-exception";
    }

    public IArtifact getArtifact()
    {
        return StrutsDiagramUtil.getArtifact(getExceptionElem());
    }

    protected Collection getReferrers()
    {
        ExceptionElem exceptionElem = getExceptionElem();
        // Anything not global yields the shared, immutable Collections.EMPTY_LIST, so callers must
        // not add to the result.
        if (!exceptionElem.isGlobal())
        {
            // We don't currently support collecting referrers for local exceptions.
            return Collections.EMPTY_LIST;
        }

        Document document = exceptionElem.getDocument();
        WebApp webApp = document.getWebApp();
        StrutsPlugin strutsPlugin = (StrutsPlugin) webApp.getPlugin("com.m7.webapp.plugin.struts");

        StrutsArtifactMgr strutsArtifactMgr = strutsPlugin.getStrutsArtifactMgr();
        webApp.getProject().getArtifactRetriever();

        Collection results = new ArrayList();
        // One element may match several global-exception artifacts. The referers of all of them
        // are concatenated.
        Collection exceptionArtifacts = strutsArtifactMgr.getGlobalExceptionArtifacts(exceptionElem);
        Iterator iter = exceptionArtifacts.iterator();
        while (iter.hasNext())
        {
            GlobalExeptionArtifact exceptionArtifact = (GlobalExeptionArtifact) iter.next();
            results.addAll(ArtifactController.getArtifactController().getArtifactReferers(exceptionArtifact));
        }

        // Sorting happens once, after every artifact's referers have been collected.
        return StrutsDiagramUtil.sortByDisplayName(results);
    }
}
