/*
 * An admin-module sample action that puts the string "all is well" in the request under "report"
 * and returns the mapping's "report" forward; the form and response are not used.
 */
package com.example.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** The admin module's report. */
public class ReportAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws Exception {
		request.setAttribute("report", "all is well");
		return mapping.findForward("report");
	}
}
