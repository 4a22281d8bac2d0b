/*
 * Runs the validate, vars and open commands of SampleApp over the sample pages and over a page
 * written with known mistakes. It compares messages, declared variables and design-view outlines
 * as text. TAGLIBS gives a written page all four tag libraries so that its tags resolve.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Struts and Tiles tags in the sample app's pages: their checks, the variables they declare, the design view. */
class JspTagsTest {
	@TempDir
	Path dir;

	private static final String TAGLIBS = "<%@ taglib uri=\"http://struts.apache.org/tags-html\" prefix=\"html\" %>\n"
		+ "<%@ taglib uri=\"http://struts.apache.org/tags-bean\" prefix=\"bean\" %>\n"
		+ "<%@ taglib uri=\"http://jakarta.apache.org/struts/tags-logic\" prefix=\"logic\" %>\n"
		+ "<%@ taglib uri=\"http://struts.apache.org/tags-tiles\" prefix=\"tiles\" %>\n";

	@Test
	void validateChecksTheTagsOfAPage() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.write("web/bad.jsp", TAGLIBS + "<html:link action=\"/nosuch\">a</html:link>\n"
			+ "<html:link forward=\"nowhere\" page=\"/missing.jsp\">b</html:link>\n"
			+ "<html:rewrite action=\"/report\" module=\"/shop\"/>\n<a href=\"nothere.do\">c</a>\n"
			+ "<logic:equal value=\"5\">d</logic:equal><logic:empty name=\"\">e</logic:empty>\n"
			+ "<bean:define id=\"x\"/><bean:define id=\"y\" value=\"1\"/>\n"
			+ "<html:javascript/><html:javascript formName=\"noForm\"/><html:javascript formName=\"itemForm\"/>\n"
			+ "<tiles:insert definition=\"no.tile\"/><tiles:insert page=\"/layout.jsp\"><tiles:put name=\"title\" value=\"T\"/></tiles:insert>\n"
			+ "<tiles:insert page=\"/nolayout.jsp\"/><html:img page=\"/nopic.gif\"/><a href=\"/sample/admin/report.do\">f</a>\n"
			+ "<bean:message key=\"no.such.key\"/><bean:message key=\"title.login\" bundle=\"nosuch\"/><bean:message key=\"label.items\" bundle=\"labels\"/>\n");
		// There is one message per problem, in page order, and a line may carry several messages.
		// An empty name counts as a missing one. The valid javascript tag, the put of title, the
		// admin report link and the labels message give no message. Missing forms and keys are
		// warnings, not errors.
		assertEquals("web/bad.jsp:5: error: Unknown action path \"/nosuch\".\n"
			+ "web/bad.jsp:6: error: Unknown global forward \"nowhere\" in module \"\".\n"
			+ "web/bad.jsp:6: error: Cannot find page \"/missing.jsp\".\n"
			+ "web/bad.jsp:7: error: Unknown Struts module \"shop\".\n"
			+ "web/bad.jsp:8: error: Unknown action path \"nothere.do\".\n"
			+ "web/bad.jsp:9: error: Tag logic:equal needs one of the attributes name/cookie/header/parameter.\n"
			+ "web/bad.jsp:9: error: Tag logic:empty needs its \"name\" attribute.\n"
			+ "web/bad.jsp:10: error: Tag bean:define needs a name, a value or a body.\n"
			+ "web/bad.jsp:11: warning: Tag html:javascript needs a formName when its JavaScript is dynamic.\n"
			+ "web/bad.jsp:11: warning: Cannot find validation form \"noForm\".\n"
			+ "web/bad.jsp:12: error: Unknown tile \"no.tile\".\n"
			+ "web/bad.jsp:12: error: Missing value of attribute \"body\" that template \"/layout.jsp\" requires.\n"
			+ "web/bad.jsp:13: error: Cannot find page \"/nolayout.jsp\".\n"
			+ "web/bad.jsp:13: error: Cannot find page \"/nopic.gif\".\n"
			+ "web/bad.jsp:14: warning: Cannot find key \"no.such.key\" in bundle \"com.example.ApplicationResources\".\n", app.run("validate", "web/bad.jsp"));
		// The design view marks the missing image and goes on to the rest of the page.
		assertTrue(app.run("open", "web/bad.jsp").endsWith("image: nopic.gif (missing)\n  - f\n  - Items\n"));
		// The sample's own pages must validate with no message at all.
		assertEquals("", app.run("validate", "web/index.jsp", "web/login.jsp", "web/welcome.jsp", "web/list.jsp", "web/item.jsp",
			"web/layout.jsp", "web/home.jsp", "web/admin/report.jsp"));
		// the context root is taken off before the module
		assertTrue(app.run("artifacts").contains("      -> File: /nopic.gif (missing)\n      -> Action mapping: /report\n    File: /error.jsp\n"));
	}

	@Test
	void tagsDeclarePageVariablesAndFieldsReferToTheFormBean() throws Exception {
		SampleApp app = new SampleApp(dir);
		// html:form declares its form bean as a page variable of the bean's class.
		assertTrue(app.run("vars", "web/login.jsp").endsWith("page loginForm : com.example.LoginForm (html:form)\n"));
		assertTrue(app.run("vars", "web/list.jsp").endsWith("page all : java.util.List (bean:define)\n"
			+ "page item : com.example.User (logic:iterate)\npage i : java.lang.Integer (logic:iterate)\n"));
		// The design view shows each field with its input type and the bean property path it
		// refers to.
		String view = app.run("open", "web/login.jsp");
		assertTrue(view.contains("  - User name\n  - [text: loginForm.username]\n  - Password\n  - [password: loginForm.password]\n"), view);
	}

	@Test
	void theDesignViewShowsTagsThroughTheirViews() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Tags show through their views. bean:write appears as its name in braces, logic tags with
		// their condition, and the image with its size.
		assertTrue(app.run("open", "web/welcome.jsp").endsWith("- welcome.jsp\n  - image: logo.gif (24x12)\n  - Welcome\n  - {user.name}\n"
			+ "  - {account}\n  - logic:greaterThan (visits > 5)\n    - Items\n  - logic:notPresent (user)\n    - Sign in\n"));
		// A tiles insert shows the definition with its template, and under it the body page's own
		// content.
		assertTrue(app.run("open", "web/home.jsp").endsWith("- home.jsp\n  - base.page (/layout.jsp)\n    - body (/pages/body.jsp)\n"
			+ "      - Welcome to the sample.\n"));
	}
}
