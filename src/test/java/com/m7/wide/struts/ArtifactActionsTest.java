/*
 * Drives project-tree actions on a fresh sample app in a temporary directory. Each test checks
 * what the action writes into the module files, which location it opens and what it prints. The
 * arguments to run give the action, then the selected tree node, then the inputs for its dialog.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.wide.Location;
import com.m7.wide.WideEnv;

/** The project tree's actions: new Struts elements in a module's files, the debug page action, the tutorial. */
class ArtifactActionsTest {
	@TempDir
	Path dir;

	@Test
	void newActionMappingGoesIntoTheModuleConfigAndItsEditorOpens() throws Exception {
		SampleApp app = new SampleApp(dir);
		String out = app.run("action", "new-action-mapping", "struts-module:(default)", "Path=/shop", "Existing Action class=com.example.ListAction");
		// A message containing "not " would mean the action was refused, as in the disabled case
		// below.
		assertTrue(out.endsWith("\nran new-action-mapping\n") && !out.contains("not "), out);
		String config = app.read("web/WEB-INF/struts-config.xml");
		String tag = "<action path=\"/shop\" type=\"com.example.ListAction\"/>";
		// The new tag is appended as the last mapping, just before the closing action-mappings
		// tag.
		assertTrue(config.contains(tag + "\n  </action-mappings>"), config);
		List<Location> opened = WideEnv.getEnv().getOpenedLocations();
		// The last location opened is the editor for the new tag; its offset and length must cover
		// exactly the inserted text.
		Location at = opened.get(opened.size() - 1);
		assertTrue(at.getUrl().getPath().endsWith("web/WEB-INF/struts-config.xml"), at.toString());
		assertEquals(tag, config.substring(at.getOffset(), at.getOffset() + at.getLength()));
	}

	@Test
	void theSelectionPicksTheModuleAndTheFileOfTheKind() throws Exception {
		SampleApp app = new SampleApp(dir);
		// On an action mapping node the action is disabled, and the action says so.
		assertEquals("action new-form-bean is not enabled for this selection\n", app.run("action", "new-form-bean", "action:/login"));
		// A form-bean node under the admin module sends the new bean to the admin module's file.
		app.run("action", "new-form-bean", "form-bean@struts-module:admin", "Name=reportForm", "Existing class=com.example.LoginForm");
		assertTrue(app.read("web/WEB-INF/struts-admin-config.xml").contains("<form-bean name=\"reportForm\" type=\"com.example.LoginForm\"/>"));
		app.run("action", "new-tile", "tile:items.page", "name=shop.page", "path=/layout.jsp");
		assertTrue(app.read("web/WEB-INF/tiles-defs.xml").contains("<definition name=\"shop.page\" path=\"/layout.jsp\"/>"));
		// a form goes into the file with form sets, a validator into the one with the validators
		app.replace("web/WEB-INF/struts-config.xml", "</form-beans>", "<form-bean name=\"shopForm\" type=\"org.apache.struts.validator.DynaValidatorForm\"/></form-beans>");
		app.run("action", "new-validation-form", "struts-module:(default)", "shopForm", "map");
		app.run("action", "new-validator", "struts-module:(default)", "name=zip", "msg=errors.zip");
		assertTrue(app.read("web/WEB-INF/validation.xml").contains("<form name=\"shopForm\">\n      <field property=\"map\"/>\n    </form>"));
		// Each one lands in the file that the selector picks by content, not simply in the first
		// validation file.
		assertTrue(app.read("web/WEB-INF/validator-rules.xml").contains("<validator name=\"zip\" msg=\"errors.zip\"/>"));
	}

	@Test
	void debugActionNamesTheActionsThatReachThePage() throws Exception {
		SampleApp app = new SampleApp(dir);
		assertEquals("/login refers to this page\nran debug-external-vars\n", printed(() -> app.run("action", "debug-external-vars", "web/welcome.jsp")));
		// index.jsp links to /list, which does not lead to it
		assertEquals("ran debug-external-vars\n", printed(() -> app.run("action", "debug-external-vars", "web/index.jsp")));
	}

	@Test
	void theTutorialRunsAsAnExampleProject() throws Exception {
		SampleApp app = new SampleApp(dir);
		String out = printed(() -> app.run("action", "new-tutorial-project"));
		// Only the shape of the generated package name is matched, since one part of it varies.
		assertTrue(out.matches("new example project com\\.m7\\.\\w+\\.struts\\.examples\\.tour\nran new-tutorial-project\n"), out);
	}

	/** What the step and the launcher print to standard output. */
	private static String printed(java.util.concurrent.Callable<String> step) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		String launcherOut;
		try {
			launcherOut = step.call();
		}
		finally {
			// Restored in finally, so a failing step does not leave standard output redirected for
			// later tests.
			System.setOut(old);
		}
		// The captured output comes first, followed by the text the step returns.
		return out.toString("UTF-8") + launcherOut;
	}
}
