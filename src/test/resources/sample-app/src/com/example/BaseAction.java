/*
 * Base for the sample app's Struts actions. execute stores the Integer 1 under "visits" in the
 * servlet context, then returns the forward that the subclass's work picks from the mapping and
 * request.
 */
package com.example;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Counts visits in the application scope, then lets the subclass work. */
public abstract class BaseAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws Exception {
		getServlet().getServletContext().setAttribute("visits", new Integer(1));
		return work(mapping, request);
	}

	/**
	 * Subclasses get neither the form nor the response.
	 */
	protected abstract ActionForward work(ActionMapping mapping, HttpServletRequest request);
}
