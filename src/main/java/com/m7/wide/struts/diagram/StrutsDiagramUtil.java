/*
 * Supports the Struts diagram by naming, sorting and filtering its objects, and maps parsed Struts
 * config elements back to project artifacts. The nested comparator gives ReferenceItem entries
 * their own name and a "page-item" type. It routes artifacts through getDisplayName, which
 * prefixes the module name onto actions outside the default module. The getArtifact overloads
 * share one pattern: find the Struts plugin from the element's document and derive the module name
 * from the document URL. They then ask the Struts artifact manager (or, for form beans, the
 * project's artifact retriever) for the matching artifact, returning null when any lookup piece is
 * missing.
 */
package com.m7.wide.struts.diagram;

import com.m7.wide.LogMgr;
import com.m7.wide.jstudio.diagram.DiagramNode;
import com.m7.wide.jstudio.diagram.DiagramUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.IArtifactRetriever;
import com.m7.wide.project.artifact.ArtifactException;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.struts.StrutsPlugin;
import com.m7.wide.struts.config.ActionElem;
import com.m7.wide.struts.config.ExceptionElem;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.ForwardElem;
import com.m7.wide.struts.project.artifacts.ActionArtifact;
import com.m7.wide.struts.project.artifacts.FormBeanArtifact;
import com.m7.wide.struts.project.artifacts.LocalForwardArtifact;
import com.m7.wide.struts.project.artifacts.StrutsArtifactMgr;
import com.m7.wide.struts.project.artifacts.StrutsConfigModuleArtifact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StrutsDiagramUtil extends DiagramUtil {
	/**
	 * Comparator used by sortByDisplayName; it handles ReferenceItem and IArtifact itself and
	 * leaves every other object to DisplayNameComparator.
	 */
	public static class DefaultDisplayNameComparator extends DisplayNameComparator {
		
		protected Object getComparableObject(Object obj) {
			// A ReferenceItem is compared as itself, so the superclass never substitutes another
			// object for it.
			if(obj instanceof ReferenceItem) {
				return obj;
			}
			else {
				return super.getComparableObject(obj);
			}
		}
		
		protected String getDisplayName(Object obj) {
			// ReferenceItem is tested before IArtifact, so it wins if an object is both.
			if(obj instanceof ReferenceItem) {
				return ((ReferenceItem)obj).getName();
			}
			if(obj instanceof IArtifact) {
				return StrutsDiagramUtil.getDisplayName((IArtifact)obj);
			}
			else {
				return super.getDisplayName(obj);
			}
		}
		
		protected String getTypeID(Object obj) {
			if(obj instanceof ReferenceItem) {
				// All ReferenceItem objects share this single type ID, whatever they refer to.
				return "page-item";
			}
			else {
				return super.getTypeID(obj);
			}
		}
	}
		
	
	/**
	 * Returns the display name/label to use for the given IArtifact.
	 * Action artifacts outside the default module are prefixed with the module name.
	 */
	public static String getDisplayName(IArtifact artifact) {
		if(artifact instanceof ActionArtifact) {
			IArtifact owner = artifact.getOwner();
			// The cast on the next line relies on every action being owned by a module artifact.
			assert owner instanceof StrutsConfigModuleArtifact;
			StrutsConfigModuleArtifact moduleArtifact = (StrutsConfigModuleArtifact)owner;
			String moduleName = moduleArtifact.getName();
			// Both "/" and the empty string denote the default module, whose actions keep their
			// plain name.
			if(moduleName.equals("/") || moduleName.equals("")) {
				return artifact.getName();
			}
			else {
				// Example: module "admin" with action "/login" gives "/admin/login".
				return "/" + moduleName + artifact.getName();
			}
		}
		else {
			return artifact.getDisplayName();
		}
	}
	
	
	/**
	 * Sorts the given list of objects based on display name.
	 * @param objects the list of objects to sort
	 * @return a sorted list of results.
	 */
	public static List sortByDisplayName(Collection objects) {
		// A fresh comparator per call, passed to the DiagramUtil overload that does the sorting.
		return sortByDisplayName(objects , new DefaultDisplayNameComparator());
	}

	
	/**
	 * Returns a filtered collection of referrers to the given artifact.
	 * Located references are replaced by their artifacts, and local forwards
	 * are left out.
	 */
	public static Collection filterReferrers(IArtifact target, Collection referrers) {
		Collection results = new ArrayList(referrers.size());
		for(Iterator iter = referrers.iterator(); iter.hasNext();) {
			Object object = iter.next();
			if(object instanceof LocatedReference) {
				// Unwrapping happens before the local-forward test, so a located reference to a
				// local forward is dropped as well; order and duplicates are otherwise kept.
				object = ((LocatedReference)object).getArtifact();
			}
			if(object instanceof LocalForwardArtifact) {
				continue;
			}
			results.add(object);
		}
		return results;
	}

	
	
	/**
	 * Returns the objects/referenced objects that should be used to derive
	 * the child nodes of the given node
	 */
	public static Collection getReferencesAllowedAsChildren(DiagramNode node) {
		Collection results = Collections.EMPTY_LIST;
		// Only collapsed nodes yield children. Every other type gets the shared immutable empty
		// list, so callers must not add to the result.
		if(node.getNodeType() == DiagramNode.NODE_TYPE_COLLAPSED) {
			results = new ArrayList();
			// The result holds each reference node's underlying object rather than the node, in
			// the order getReferenceNodes iterates.
			Collection referenced = node.getReferenceNodes();
			for(Iterator iter = referenced.iterator(); iter.hasNext();) {
				DiagramNode refNode = (DiagramNode)iter.next();
				results.add(refNode.getObject());
			}
		}
		return results;
	}

	
	public static IArtifact getArtifact(TagElem tagElem)
	{
		// Dispatches on runtime type to the typed overloads; a null element or any other element
		// type yields null.
		if (tagElem instanceof ActionElem)
			return getArtifact((ActionElem) tagElem);
		else
			if (tagElem instanceof ForwardElem)
				return getArtifact((ForwardElem) tagElem);
			else
				if (tagElem instanceof ExceptionElem)
					return getArtifact((ExceptionElem) tagElem);
				else
					if (tagElem instanceof FormBeanElem)
						return getArtifact((FormBeanElem) tagElem);
		return null;
	}

	public static IArtifact getArtifact(ActionElem actionElem)
	{
		// The plugin is found by its fixed ID on the element's web app, and the module comes from
		// the URL of the config document holding the element.
		StrutsPlugin plugin = (StrutsPlugin) actionElem.getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.struts");
		String 				moduleName 		= plugin.getModuleName(actionElem.getDocument().getDocumentUrl());
		StrutsArtifactMgr 	artifactMgr 	= plugin.getStrutsArtifactMgr();
		// Without an artifact manager or a known module no lookup is possible, so null is
		// returned.
		if (artifactMgr != null && moduleName != null)
		{	
			return artifactMgr.getActionArtifact(moduleName, actionElem.getPath());
		}		
		return null;
	}
	
	public static IArtifact getArtifact(ForwardElem forwardElem)
	{
		// Only global forwards resolve; a forward declared inside an action gives null.
		if (!forwardElem.isGlobal())
			return null;
		
		StrutsPlugin plugin = (StrutsPlugin) forwardElem.getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.struts");
		String 				moduleName 		= plugin.getModuleName(forwardElem.getDocument().getDocumentUrl());
		StrutsArtifactMgr 	artifactMgr 	= plugin.getStrutsArtifactMgr();
		if (artifactMgr != null && moduleName != null)
		{	
			return artifactMgr.getGlobalForwardArtifact(moduleName, forwardElem.getForwardName());
		}		
		return null;
	}
	
	public static IArtifact getArtifact(ExceptionElem exceptionElem)
	{
		// Likewise only global exception handlers resolve, keyed by exception class name.
		if (!exceptionElem.isGlobal())
			return null;
		
		StrutsPlugin plugin = (StrutsPlugin) exceptionElem.getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.struts");
		String 				moduleName 		= plugin.getModuleName(exceptionElem.getDocument().getDocumentUrl());
		StrutsArtifactMgr 	artifactMgr 	= plugin.getStrutsArtifactMgr();
		if (artifactMgr != null && moduleName != null)
		{	
			return artifactMgr.getGlobalExceptionArtifact(moduleName, exceptionElem.getExceptionClassName());
		}		
		return null;
	}
	
	public static IArtifact getArtifact(FormBeanElem formBeanElem)
	{
		StrutsPlugin plugin = (StrutsPlugin) formBeanElem.getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.struts");
		String 				moduleName 		= plugin.getModuleName(formBeanElem.getDocument().getDocumentUrl());
		StrutsArtifactMgr 	artifactMgr 	= plugin.getStrutsArtifactMgr();
		// Form beans are found through the project's artifact retriever instead of the Struts
		// artifact manager, so the retriever must be present too.
		IArtifactRetriever	retriever		= formBeanElem.getDocument().getWebApp().getProject().getNonEmptyArtifactRetriever();
		if (artifactMgr != null && moduleName != null && retriever != null)
		{	
			// The retriever searches within the module's artifact; a module with no artifact gives
			// null.
			StrutsConfigModuleArtifact moduleArtifact = artifactMgr.getModuleArtifact(moduleName);
			try
			{
				if (moduleArtifact != null)
					return retriever.findArtifact(moduleArtifact, FormBeanArtifact.TYPE_ID, formBeanElem.getFormBeanName());
			}
			catch (ArtifactException ae)
			{
				// A failed search is logged and treated as not found.
				LogMgr.getUnhandledExceptionLogger().error("Unable to find form bean artifacts", ae);
			}
		}		
		return null;
	}
}
