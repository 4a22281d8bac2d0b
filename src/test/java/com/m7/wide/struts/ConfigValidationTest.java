/*
 * Runs the "validate" command on sample app files after text edits that plant faults, then
 * compares the complete output. The output has one line per message, in the form file:line:
 * severity: text, ordered by line within the file. An empty string means the files raise nothing.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "validate" on the sample app's config files with faults put in: each message with its file and line. */
class ConfigValidationTest {
	@TempDir
	Path dir;

	@Test
	void theSampleAppIsClean() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Validates every config file at once, so cross-file references between modules and
		// plug-ins are checked too.
		assertEquals("", app.run("validate", "web/WEB-INF/struts-config.xml", "web/WEB-INF/struts-admin-config.xml",
			"web/WEB-INF/tiles-defs.xml", "web/WEB-INF/validation.xml", "web/WEB-INF/validator-rules.xml", "web/WEB-INF/web.xml"));
	}

	@Test
	void strutsConfig() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Adds a second file to the default module's config list, so its entries count as
		// duplicates of the entries in the main file.
		app.replace("web/WEB-INF/web.xml", "/WEB-INF/struts-config.xml<", "/WEB-INF/struts-config.xml,/WEB-INF/struts-extra.xml<");
		// The extra file reuses the admin file's text before <struts-config> as its prolog, then
		// redefines loginForm and /login.
		app.write("web/WEB-INF/struts-extra.xml", app.read("web/WEB-INF/struts-admin-config.xml").split("<struts-config>")[0] + "<struts-config>\n"
			+ "  <form-beans><form-bean name=\"loginForm\" type=\"com.example.LoginForm\"/></form-beans>\n"
			+ "  <action-mappings><action path=\"/login\" type=\"com.example.LoginAction\"/></action-mappings>\n</struts-config>\n");
		// The planted actions follow one another: a path without a leading slash, a mapping with a
		// missing class, bean and page plus a repeated forward name, a Validator form without an
		// input, and an input page that does not exist.
		app.replace("web/WEB-INF/struts-config.xml", "  </action-mappings>", "    <action path=\"nolead\" forward=\"/welcome.jsp\"/>\n"
			+ "    <action path=\"/bad\" type=\"com.example.Missing\" name=\"noSuchBean\">\n"
			+ "      <forward name=\"x\" path=\"/missing.jsp\"/>\n      <forward name=\"x\" path=\"/admin.do\" module=\"admin\"/>\n    </action>\n"
			+ "    <action path=\"/checked\" type=\"com.example.LoginAction\" name=\"itemForm\"/>\n"
			+ "    <action path=\"/back\" type=\"com.example.LoginAction\" name=\"loginForm\" input=\"/nowhere.jsp\"/>\n  </action-mappings>");
		// The duplicates are reported at the main file's lines. A forward to "/admin.do" in module
		// admin is checked as action "/admin" of that module, through the servlet mapping.
		assertEquals("web/WEB-INF/struts-config.xml:5: error: Duplicate name \"loginForm\".\n"
			+ "web/WEB-INF/struts-config.xml:23: error: Duplicate path \"/login\".\n"
			+ "web/WEB-INF/struts-config.xml:32: error: Action path \"nolead\" must start with \"/\".\n"
			+ "web/WEB-INF/struts-config.xml:33: error: Cannot find class \"com.example.Missing\".\n"
			+ "web/WEB-INF/struts-config.xml:33: error: Unknown form bean \"noSuchBean\".\n"
			+ "web/WEB-INF/struts-config.xml:34: error: Cannot find page or tile \"/missing.jsp\".\n"
			+ "web/WEB-INF/struts-config.xml:35: error: Duplicate name \"x\".\n"
			+ "web/WEB-INF/struts-config.xml:35: error: Unknown action path \"/admin\" in module \"admin\".\n"
			+ "web/WEB-INF/struts-config.xml:37: warning: The action validates its Validator form, so it needs an input.\n"
			+ "web/WEB-INF/struts-config.xml:38: error: Cannot find page or tile \"/nowhere.jsp\".\n",
			app.run("validate", "web/WEB-INF/struts-config.xml"));
	}

	@Test
	void inputNamesAForwardWhenTheControllerSaysSo() throws Exception {
		SampleApp app = new SampleApp(dir);
		// With inputForward set on the controller, an input names a forward instead of a page.
		app.replace("web/WEB-INF/struts-config.xml", "  <message-resources parameter",
			"  <controller><set-property property=\"inputForward\" value=\"true\"/></controller>\n  <message-resources parameter");
		app.replace("web/WEB-INF/struts-config.xml", "input=\"/login.jsp\"", "input=\"nosuchforward\"");
		// welcome gives no message, so it is found as a forward; only nosuchforward warns.
		app.replace("web/WEB-INF/struts-config.xml", "input=\"/item.jsp\"", "input=\"welcome\"");
		assertEquals("web/WEB-INF/struts-config.xml:23: warning: Input \"nosuchforward\" is neither a forward of the action nor a global forward.\n",
			app.run("validate", "web/WEB-INF/struts-config.xml"));
	}

	@Test
	void tilesDefinitions() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Plants a missing base, a two-tile extends cycle, a second items.page, a definition whose
		// page is missing, and a definition whose template needs attributes it does not put.
		app.replace("web/WEB-INF/tiles-defs.xml", "</tiles-definitions>", "  <definition name=\"orphan\" extends=\"no.such.base\"/>\n"
			+ "  <definition name=\"loop.a\" extends=\"loop.b\"/>\n  <definition name=\"loop.b\" extends=\"loop.a\"/>\n"
			+ "  <definition name=\"items.page\" extends=\"base.page\"/>\n  <definition name=\"broken\" path=\"/nolayout.jsp\"/>\n"
			+ "  <definition name=\"untitled\" path=\"/layout.jsp\"/>\n</tiles-definitions>");
		// Both members of the cycle are reported, each naming the other, and untitled gets one
		// error for each required attribute it lacks.
		assertEquals("web/WEB-INF/tiles-defs.xml:11: error: Unknown tile \"no.such.base\".\n"
			+ "web/WEB-INF/tiles-defs.xml:12: error: Tile \"loop.b\" extends itself through its bases.\n"
			+ "web/WEB-INF/tiles-defs.xml:13: error: Tile \"loop.a\" extends itself through its bases.\n"
			+ "web/WEB-INF/tiles-defs.xml:14: error: Duplicate name \"items.page\".\n"
			+ "web/WEB-INF/tiles-defs.xml:15: error: Cannot find page \"/nolayout.jsp\".\n"
			+ "web/WEB-INF/tiles-defs.xml:16: error: Missing value of attribute \"title\" that template \"/layout.jsp\" requires.\n"
			+ "web/WEB-INF/tiles-defs.xml:16: error: Missing value of attribute \"body\" that template \"/layout.jsp\" requires.\n",
			app.run("validate", "web/WEB-INF/tiles-defs.xml"));
	}

	@Test
	void validationForms() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Adds a form for an unknown bean, a field that depends on an unknown validator, and a
		// form for loginForm whose field lacks the vars and args it needs.
		app.replace("web/WEB-INF/validation.xml", "  </formset>", "    <form name=\"noSuchForm\">\n"
			+ "      <field property=\"x\" depends=\"required,bogus\"/>\n    </form>\n    <form name=\"loginForm\">\n"
			+ "      <field property=\"username\" depends=\"mask,minlength\">\n        <arg0 key=\"prompt.username\"/>\n"
			+ "      </field>\n    </form>\n  </formset>");
		// One field can raise several errors, because each validator in depends is checked both
		// for its vars and for the message arguments it shows.
		assertEquals("web/WEB-INF/validation.xml:15: warning: Cannot find form bean \"noSuchForm\".\n"
			+ "web/WEB-INF/validation.xml:16: error: The message of validator \"required\" shows argument 0, which the field does not give.\n"
			+ "web/WEB-INF/validation.xml:16: error: Unknown validator \"bogus\".\n"
			+ "web/WEB-INF/validation.xml:18: warning: Form bean \"loginForm\" is not a Validator form, so this form is never used.\n"
			+ "web/WEB-INF/validation.xml:19: error: Validator \"mask\" needs a value of var \"mask\".\n"
			+ "web/WEB-INF/validation.xml:19: error: Validator \"minlength\" needs a value of var \"minlength\".\n"
			+ "web/WEB-INF/validation.xml:19: error: The message of validator \"minlength\" shows argument 1, which the field does not give.\n",
			app.run("validate", "web/WEB-INF/validation.xml"));
	}

	@Test
	void webXmlConfigFilesMustExist() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The space after the comma is not part of the reported path.
		app.replace("web/WEB-INF/web.xml", "/WEB-INF/struts-admin-config.xml<", "/WEB-INF/struts-admin-config.xml, /WEB-INF/gone.xml<");
		assertEquals("web/WEB-INF/web.xml:14: error: Cannot find \"/WEB-INF/gone.xml\".\n", app.run("validate", "web/WEB-INF/web.xml"));
	}

	@Test
	void pageLinksToActionsFollowTheServletMapping() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Only nosuch.do fails. The query of editUser.do?id=1 is dropped before matching,
		// admin/report.do gives no message, and do/list is not taken by the *.do pattern, so it is
		// not checked as an action.
		app.write("web/links.jsp", "<a href=\"list.do\">a</a>\n<a href=\"editUser.do?id=1\">b</a>\n<a href=\"nosuch.do\">c</a>\n"
			+ "<a href=\"admin/report.do\">d</a>\n<a href=\"do/list\">e</a>\n");
		assertEquals("web/links.jsp:3: error: Unknown action path \"nosuch.do\".\n", app.run("validate", "web/links.jsp"));
		// Under prefix mapping the roles swap: do/list is an action URL and list.do is not.
		app.replace("web/WEB-INF/web.xml", "<url-pattern>*.do</url-pattern>", "<url-pattern>/do/*</url-pattern>");
		app.write("web/links.jsp", "<a href=\"do/list\">a</a>\n<a href=\"do/nosuch\">b</a>\n<a href=\"list.do\">c</a>\n");
		assertEquals("web/links.jsp:2: error: Unknown action path \"do/nosuch\".\n", app.run("validate", "web/links.jsp"));
	}
}
