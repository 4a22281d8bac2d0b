/*
 * Drives the sample application's command runner in a temporary folder and checks two features.
 * The first is the convert-to-struts wizard, which rewrites a plain HTML form page into Struts
 * html tags. The second is the definition lookup, which reports the Java calls that set a page
 * variable. Each test builds its own SampleApp in the JUnit temporary directory, so files written
 * or replaced in one test never reach another. Wizard answers follow the page path as
 * "Label=value" strings. The printed output or the rewritten file is then compared as exact text.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Converting a page to Struts tags (wizard convert-to-struts), and finding where a page's variable is set. */
class ConvertAndLocateTest {
	/**
	 * JUnit injects a new empty directory into this field for every test method, and each
	 * SampleApp below is rooted in it.
	 */
	@TempDir
	Path dir;

	@Test
	void convertsAPageToStrutsTags() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.write("web/signup.jsp", "<html>\n<head><title>Sign up</title></head>\n<body>\n<img src=\"/logo.gif\">\n"
			+ "<form action=\"/app/login.do\" method=\"post\">\n<input type=\"text\" name=\"username\" value=\"you\">\n"
			+ "<select name=\"kind\"><option value=\"a\">A</option></select>\n<textarea name=\"note\"></textarea>\n"
			+ "<input type=\"submit\">\n</form>\n</body>\n</html>\n");
		// This form's action has no mapping, which gives the wizard an answer it can refuse.
		app.write("web/bad.jsp", "<form action=\"x.do\"></form>\n");
		// The answer /nosuch is not accepted as the Action, so the run ends by printing it as not
		// answered instead of converting the page.
		assertTrue(app.run("wizard", "convert-to-struts", "web/bad.jsp", "Action=/nosuch").endsWith("\nnot answered: Action=/nosuch\n"));
		// The second answer turns on the locale option, which is why the converted html:html tag
		// carries locale="true".
		String out = app.run("wizard", "convert-to-struts", "web/signup.jsp", "Action=/login", "Add locale=\"true\" to html:html=true");
		// The first wizard page is printed with form conversion ticked and /login chosen as the
		// action, before the remaining pages follow.
		assertTrue(out.startsWith("dialog: Convert to Struts\n  page: Convert to Struts\n    [x] Convert the form\n    label: Action:\n    choice: /login\n  page:"), out);
		// The expected rewrite prepends a page directive and the html taglib, turns the img src
		// into an html:rewrite, and gives the head an html:base. Each field is renamed to an html
		// tag with name changed to property, and by default the text field loses its value
		// attribute.
		assertEquals("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\" %>"
			+ "<%@ taglib uri=\"http://jakarta.apache.org/struts/tags-html\" prefix=\"html\" %>\n<html:html locale=\"true\">\n"
			+ "<head><title>Sign up</title><html:base/></head>\n<body>\n<img src=\"<html:rewrite page=\"/logo.gif\"/>\">\n"
			+ "<html:form action=\"/login\" method=\"post\">\n<html:text property=\"username\"/>\n"
			+ "<html:select property=\"kind\"><html:option value=\"a\">A</html:option></html:select>\n<html:textarea property=\"note\"/>\n"
			+ "<html:submit/>\n</html:form>\n</body>\n</html:html>\n", app.read("web/signup.jsp"));
	}

	@Test
	void convertsUnderThePagesPrefixWithTheOptionsChosen() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.write("web/find.jsp", "<%@ taglib uri=\"http://jakarta.apache.org/struts/tags-html\" prefix=\"h\" %>\n<html>\n<body>\n"
			+ "<a href=\"list.do\">All</a>\n<form action=\"list.do\">\n<input name=\"query\" value=\"all\">\n"
			+ "<input type=\"image\" name=\"go\" src=\"go.gif\">\n</form>\n</body>\n</html>\n");
		// Four options are switched off, so the page keeps its plain html tag and link and gets no
		// h:base. The text field also keeps value="all".
		app.run("wizard", "convert-to-struts", "web/find.jsp", "Remove the value attribute of text fields=false",
			"Convert the html tag=false", "Insert a h:base tag=false", "Wrap the links of HTML tags in h:rewrite=false");
		// The page's own taglib prefix h is reused for every converted tag, and no second html
		// taglib is added.
		assertEquals("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\" %>"
			+ "<%@ taglib uri=\"http://jakarta.apache.org/struts/tags-html\" prefix=\"h\" %>\n<html>\n<body>\n<a href=\"list.do\">All</a>\n"
			+ "<h:form action=\"/item\">\n<h:text value=\"all\" property=\"query\"/>\n<h:image src=\"go.gif\" property=\"go\"/>\n"
			+ "</h:form>\n</body>\n</html>\n", app.read("web/find.jsp"));
	}

	@Test
	void findsTheCallThatSetsAPagesVariable() throws Exception {
		// The answer gives the enclosing method, then the file, line and column of the call, then
		// the call text.
		assertEquals("com.example.LoginAction.execute(): src/com/example/LoginAction.java:17:11: request.setAttribute(\"user\", user);\n",
			new SampleApp(dir).run("definition", "web/welcome.jsp", "user"));
	}

	@Test
	void theCallMustSetTheNameInTheVariablesScope() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Adds an interface constant equal to "user", so a call can name the attribute without a
		// string literal.
		app.write("src/com/example/Keys.java", "package com.example;\n\npublic interface Keys {\n\tString USER = \"user\";\n}\n");
		// Replaces the single request call with three calls: a session call under another name, a
		// session call under "user", and a request call through Keys.USER.
		app.replace("src/com/example/LoginAction.java", "request.setAttribute(\"user\", user);",
			"request.getSession().setAttribute(\"other\", user);\n\t\trequest.getSession().setAttribute(\"user\", user);\n"
			+ "\t\trequest.setAttribute(Keys.USER, user);");
		assertEquals("com.example.LoginAction.execute(): src/com/example/LoginAction.java:18:24: request.getSession().setAttribute(\"user\", user);\n"
			+ "com.example.LoginAction.execute(): src/com/example/LoginAction.java:19:11: request.setAttribute(Keys.USER, user);\n",
			app.run("definition", "web/welcome.jsp", "user"));
	}
}
