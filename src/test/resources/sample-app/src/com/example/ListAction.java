/*
 * A sample action that puts a one-element list holding "first" in the request under "items" and
 * returns the mapping's "list" forward.
 */
package com.example;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Lists the items. */
public class ListAction extends BaseAction {
	protected ActionForward work(ActionMapping mapping, HttpServletRequest request) {
		List<String> items = new ArrayList<String>();
		items.add("first");
		request.setAttribute("items", items);
		return mapping.findForward("list");
	}
}
