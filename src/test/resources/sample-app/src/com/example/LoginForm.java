/*
 * A Struts form bean with user name and password properties. validate adds a required error under
 * "username" when the name is null or empty, and sets the request's "failedField" attribute to
 * "username"; the password is not checked.
 */
package com.example;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/** The sign-in form. */
public class LoginForm extends ActionForm {
	private String mUsername;
	private String mPassword;

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	/**
	 * Struts carries on to the action only when the returned errors are empty.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		if (mUsername == null || mUsername.length() == 0) {
			errors.add("username", new ActionMessage("errors.required", "User name"));
			request.setAttribute("failedField", "username");
		}
		return errors;
	}
}
