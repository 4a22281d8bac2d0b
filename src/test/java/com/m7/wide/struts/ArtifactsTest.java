/*
 * Checks the artifact tree that "artifacts" prints for the sample app, the exact text at which
 * references stand, and the web variables that "vars" reports for pages. Each tree check matches a
 * run of lines whose indentation gives the nesting: an artifact, then its references marked "->",
 * then its children.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.wide.project.ArtifactStore;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;

/** The artifact index that the Struts collectors fill, and the variables it offers to pages. */
class ArtifactsTest {
	@TempDir
	Path dir;

	@Test
	void artifactsOfTheConfigFilesAndTheirReferences() throws Exception {
		SampleApp app = new SampleApp(dir);
		// A page link to editlogin.do gives the wildcard mapping /edit* a concrete path to
		// resolve.
		app.write("web/links.jsp", "<a href=\"editlogin.do\">log in</a>");
		String tree = app.run("artifacts");
		// web.xml refers to the default module's file first and then to the admin module's file.
		assertTrue(tree.contains("    File: /WEB-INF/web.xml\n      -> File: /WEB-INF/struts-config.xml\n      -> File: /WEB-INF/struts-admin-config.xml\n"), tree);
		// Page links are resolved to action mappings, so index.jsp points at /login and /list.
		assertTrue(tree.contains("    File: /index.jsp\n      -> Action mapping: /login\n      -> Action mapping: /list\n"), tree);
		assertTrue(tree.contains("        Action mapping: /login\n          -> Java type: com.example.LoginAction\n"
			+ "          -> Form bean: loginForm\n          -> File: /login.jsp\n"), tree);
		// The form bean that the action names also shows up under the action as a request variable
		// of its type.
		assertTrue(tree.contains("          Local forward: success\n            -> File: /welcome.jsp\n"
			+ "          Request variable: loginForm : com.example.LoginForm\n"), tree);
		// a wildcard mapping shows what it resolves to for the paths that pages use
		assertTrue(tree.contains("        Action mapping: /edit*\n          -> File: /login.jsp\n"), tree);
		assertTrue(tree.contains("        Global forward: items\n          -> Tile: items.page\n"), tree);
		assertTrue(tree.contains("        Global exception: java.lang.Exception\n          -> File: /error.jsp\n          -> Java type: java.lang.Exception\n"), tree);
		assertTrue(tree.contains("        Message resources: labels\n"), tree);
		assertTrue(tree.contains("        Tile: items.page\n          -> Tile: base.page\n"), tree);
		assertTrue(tree.contains("        Validation form: itemForm\n          -> Form bean: itemForm\n          -> Validator: required\n"), tree);
		assertTrue(tree.contains("      Struts module: admin\n        Action mapping: /report\n          -> Java type: com.example.admin.ReportAction\n"
			+ "          -> File: /admin/report.jsp\n"), tree);
	}

	@Test
	void aReferenceStandsAtTheAttributeThatNamesIt() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Collects the artifacts directly, without printing the tree, so reference locations can
		// be read.
		ArtifactStore store = app.launcher().getProject().collectArtifacts();
		String config = app.read("web/WEB-INF/struts-config.xml");
		// the exception's type, of a global exception and of an action's own exception
		assertEquals("java.lang.Exception", referenceText(store, config, "global-exception", "java.lang.Exception", "java.lang.Exception"));
		assertEquals("java.lang.SecurityException", referenceText(store, config, "local-exception", "java.lang.SecurityException", "java.lang.SecurityException"));
		// The /login action also refers to the exception type that its local exception names, and
		// that reference points at the type text.
		assertEquals("java.lang.SecurityException", referenceText(store, config, "action", "/login", "java.lang.SecurityException"));
	}

	@Test
	void anAppWhoseOnlyModuleHasANameGetsItsActions() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Renaming the config init-param leaves admin as the only configured module.
		app.replace("web/WEB-INF/web.xml", "<param-name>config</param-name>", "<param-name>ignored</param-name>");
		app.replace("web/WEB-INF/struts-admin-config.xml", "<action-mappings>",
			"<form-beans><form-bean name=\"reportForm\" type=\"com.example.LoginForm\"/></form-beans><action-mappings>");
		// The admin action now names reportForm and an input page, so the form bean reference must
		// resolve within the admin module.
		app.replace("web/WEB-INF/struts-admin-config.xml", "ReportAction\"", "ReportAction\" name=\"reportForm\" input=\"/report.jsp\"");
		String tree = app.run("artifacts");
		assertTrue(tree.contains("      Struts module: admin\n        Action mapping: /report\n          -> Java type: com.example.admin.ReportAction\n"
			+ "          -> Form bean: reportForm\n"), tree);
	}

	/** The text of the file where the artifact's reference to the target stands. */
	private static String referenceText(ArtifactStore store, String text, String type, String name, String target) throws Exception {
		// Only the first location of the first matching reference is read; the result is null when
		// no artifact of that type and name refers to the target.
		for (Object a : store.findArtifactsByType(type)) {
			if (!((IArtifact) a).getName().equals(name)) continue;
			for (LocatedReference r : store.getArtifactReferences((IArtifact) a)) {
				if (!r.getArtifact().getName().equals(target)) continue;
				ArtifactRefLocation at = r.getLocations().get(0);
				return text.substring(at.getOffset(), at.getOffset() + at.getLength());
			}
		}
		return null;
	}

	@Test
	void webVariablesSetInActionsAndForms() throws Exception {
		String tree = new SampleApp(dir).run("artifacts");
		// set in a method that execute calls, and in a superclass's execute
		assertTrue(tree.contains("  Java type: com.example.LoginAction\n    Request variable: lastLogin : java.util.Date\n"
			+ "    Request variable: user : com.example.User\n    Session variable: account : java.lang.StringBuffer\n"), tree);
		assertTrue(tree.contains("  Java type: com.example.ListAction\n    Application variable: visits : java.lang.Integer\n"
			+ "    Request variable: items : java.util.List\n"), tree);
		assertTrue(tree.contains("  Java type: com.example.LoginForm\n    Request variable: failedField : java.lang.String\n"), tree);
	}

	@Test
	void aPageGetsTheVariablesOfTheActionsThatForwardToIt() throws Exception {
		// welcome.jsp is the success forward of /login, so it gets LoginAction's variables,
		// including visits from its superclass BaseAction, plus the form bean variables.
		assertEquals("external request lastLogin : java.util.Date set in com.example.LoginAction\n"
			+ "external request failedField : java.lang.String set in com.example.LoginForm\n"
			+ "external session account : java.lang.StringBuffer set in com.example.LoginAction\n"
			+ "external application visits : java.lang.Integer set in com.example.BaseAction\n"
			+ "external request user : com.example.User set in com.example.LoginAction\n"
			+ "external session itemForm : org.apache.struts.validator.DynaValidatorForm\n"
			+ "external request loginForm : com.example.LoginForm\n", new SampleApp(dir).run("vars", "web/welcome.jsp"));
	}

	@Test
	void aPageInATileThatTheActionsTileTakesInGetsTheActionsVariables() throws Exception {
		SampleApp app = new SampleApp(dir);
		// /list forwards to items.page, which extends base.page (with body.jsp) and puts menu.page
		app.replace("web/WEB-INF/tiles-defs.xml", "<put name=\"body\" value=\"/list.jsp\"/>",
			"<put name=\"body\" value=\"/list.jsp\"/><put name=\"menu\" value=\"menu.page\" type=\"definition\"/>");
		app.replace("web/WEB-INF/tiles-defs.xml", "</tiles-definitions>", "<definition name=\"menu.page\" path=\"/pages/menu.jsp\"/></tiles-definitions>");
		app.write("web/pages/menu.jsp", "<p>menu</p>");
		// Both the body page and the page of the put definition must start with ListAction's items
		// variable.
		String items = "external request items : java.util.List set in com.example.ListAction\n";
		assertTrue(app.run("vars", "web/pages/body.jsp").startsWith(items));
		assertTrue(app.run("vars", "web/pages/menu.jsp").startsWith(items));
	}
}
