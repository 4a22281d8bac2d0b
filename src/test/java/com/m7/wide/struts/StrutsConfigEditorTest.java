/*
 * Drives the open command on the sample app's struts-config file and checks what the editor
 * prints: its outline tab, its Navigation diagram of nodes and links, and node menu items that
 * open Java sources or edit form properties. Each test copies the app afresh into its own
 * temporary folder. It then runs the launcher with a file and a list of answers, such as an
 * element to select, menu picks or field values. Finally it compares the printed text or the file
 * that was saved.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.wide.Location;
import com.m7.wide.WideEnv;

/** "open" on a struts-config file: the configuration form, the navigation diagram and its node menus. */
class StrutsConfigEditorTest {
	/**
	 * Relative to the app folder; StrutsConfigTagEditorTest reuses it.
	 */
	static final String CONFIG = "web/WEB-INF/struts-config.xml";

	/**
	 * JUnit supplies a new empty directory for each test, so no test sees another's edits.
	 */
	@TempDir
	Path dir;

	@Test
	void theEditorShowsTheOutlineAndTheDiagramPane() throws Exception {
		String out = new SampleApp(dir).run("open", CONFIG);
		// The output begins with the editor class and its toolbar, then the Configuration tab,
		// which is the one shown first.
		assertTrue(out.startsWith("editor com.m7.wide.struts.config.StrutsConfigDocEditor\nbutton: Print\ntab: Configuration (shown)\n"), out);
		assertTrue(out.contains("    - Form Beans\n      - loginForm\n      - itemForm\n        - title\n        - count\n"
			+ "    - Global Exceptions\n      - Exception\n    - Global Forwards\n      - welcome\n      - login\n      - items\n"
			+ "    - Action Mappings\n      - /login\n"), out);
		assertTrue(out.contains("    - Message Resources\n      - default\n      - labels\n    - Plug-ins\n      - TilesPlugin\n      - ValidatorPlugIn\n"), out);
		// With nothing selected, the Navigation tab holds only a hint label.
		assertTrue(out.endsWith("tab: Navigation\n  label: Select an action, a global forward or a global exception to show it here.\n"), out);
	}

	@Test
	void aSelectedActionGoesIntoTheDiagramWithWhatItLinksTo() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The third argument selects an element by tag and attribute value; the form then shows
		// that element's fields.
		String out = app.run("open", CONFIG, "action[path=/login]");
		assertTrue(out.contains("  label: path\n  field: /login\n"), out);
		// the pages that refer to /login (its form, a link, the login forward) show the place as their child
		assertTrue(out.endsWith("tab: Navigation\n  node: /login\n  node: loginForm\n  node: forward success\n"
			+ "  node: exception /login.jsp\n  node: /login.jsp\n  node: /login\n  node: /welcome.jsp\n  node: login\n"
			+ "  node: /index.jsp\n  node: /login\n  node: /login.jsp\n  node: /login\n  node: login\n  link: login -> /login\n"
			+ "  link: /login.jsp -> /login\n  link: /login.jsp -> /login\n  link: /index.jsp -> /login\n  link: /index.jsp -> /login\n"
			+ "  link: /welcome.jsp -> login\n  link: /login -> /welcome.jsp\n  link: /login.jsp -> /login\n  link: /login -> /login.jsp\n"
			+ "  link: /login -> exception /login.jsp\n  link: /login -> forward success\n  link: /login -> loginForm\n"), out);
		// a page that refers to the action shows the place as its child
		assertTrue(app.run("open", CONFIG, "action[path=/list]").endsWith("  node: /index.jsp\n  node: /list\n"
			+ "  link: /index.jsp -> /list\n  link: /index.jsp -> /list\n  link: /list -> items.page\n  link: /list -> forward list\n"));
	}

	@Test
	void nodeMenusOpenTheJavaSourcesAndEditADynaBeansProperties() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The environment's list of opened locations is shared across tests, so its size is taken
		// first and only the growth is checked.
		List<Location> opened = WideEnv.getEnv().getOpenedLocations();
		int before = opened.size();
		app.run("open", CONFIG, "action[path=/login]", "/login>Edit Action Source", "loginForm>Edit Form Bean Source");
		// Three locations are added; the two checked after the first are the action and form bean
		// sources, in menu order.
		assertEquals(before + 3, opened.size());
		assertTrue(opened.get(before + 1).getUrl().getPath().endsWith("/src/com/example/LoginAction.java"));
		assertTrue(opened.get(before + 2).getUrl().getPath().endsWith("/src/com/example/LoginForm.java"));

		// The answers after the menu pick fill the Properties dialog: Add opens a form-property
		// dialog whose fields are then set by name.
		String out = app.run("open", CONFIG, "action[path=/item]", "itemForm>Edit Form Bean Properties...", "Add", "Name=price",
			"Type=java.lang.Double", "Initial value=0");
		assertTrue(out.contains("dialog: Properties\ndialog: form-property\n"), out);
		assertTrue(out.contains("saved " + CONFIG), out);
		// The new property is written after the existing count property, still inside itemForm.
		assertTrue(app.read(CONFIG).contains("      <form-property name=\"count\" type=\"java.lang.Integer\" initial=\"1\"/>\n"
			+ "      <form-property name=\"price\" type=\"java.lang.Double\" initial=\"0\"/>\n    </form-bean>"));
	}

	@Test
	void theFormWritesEachChangeIntoTheFile() throws Exception {
		SampleApp app = new SampleApp(dir);
		// property[1] and value[1] address the first row of the set-property table that Add
		// created.
		app.run("open", CONFIG, "action[path=/list]", "roles=admin", "Add", "property[1]=cancellable", "value[1]=true");
		// The set-property is written before the action's existing forward.
		assertTrue(app.read(CONFIG).contains("<action path=\"/list\" type=\"com.example.ListAction\" roles=\"admin\">\n"
			+ "      <set-property property=\"cancellable\" value=\"true\"/>\n      <forward name=\"list\" path=\"items.page\"/>\n"));
	}
}
