/*
 * A sample Struts action that casts the form to LoginForm and puts a User in the request, with the
 * user name as the name and the name plus "@example.com" as the email. It also puts a StringBuffer
 * of the name in the session under "account" and the current Date in the request under
 * "lastLogin", then returns the "success" forward.
 */
package com.example;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Signs a user in: the user goes in the request, the account in the session. */
public class LoginAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws Exception {
		// The cast needs the mapping to use a LoginForm; any other form type throws
		// ClassCastException.
		LoginForm login = (LoginForm) form;
		User user = new User(login.getUsername(), login.getUsername() + "@example.com");
		request.setAttribute("user", user);
		request.getSession().setAttribute("account", new StringBuffer(login.getUsername()));
		remember(request);
		return mapping.findForward("success");
	}

	private void remember(HttpServletRequest request) {
		request.setAttribute("lastLogin", new java.util.Date());
	}
}
