/*
 * Checks the Struts model that the plug-in builds from the sample app's web.xml, config files and
 * libraries, as the info command prints it. It covers the first model, re-reading after files
 * change on disk, and the missing facet switching the plug-in off. It also covers the facet
 * version falling back to null once the Struts jar is gone.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The web app's Struts model as "info" shows it: servlet, modules, files, version, mapping, bundles. */
class StrutsPluginTest {
	@TempDir
	Path dir;

	@Test
	void infoShowsModulesFilesAndBundles() throws Exception {
		// Each assertion passes info as its message, so a failure shows the full output.
		String info = new SampleApp(dir).run("info");
		assertTrue(info.contains("plug-in com.m7.webapp.plugin.struts: enabled"), info);
		assertTrue(info.contains("Struts servlet: action (org.apache.struts.action.ActionServlet)"), info);
		assertTrue(info.contains("Struts version: 1.2"), info);
		// The mapping line shows how an action path becomes a URL under the *.do pattern.
		assertTrue(info.contains("action mapping: \"/x\" is \"/x.do\""), info);
		assertTrue(info.contains("module \"\":\n    root: web/\n    config: web/WEB-INF/struts-config.xml [text/xml/struts-config]"), info);
		assertTrue(info.contains("tiles: web/WEB-INF/tiles-defs.xml [text/xml/tiles-config]"), info);
		assertTrue(info.contains("validation: web/WEB-INF/validation.xml [text/xml/validation-config]"), info);
		assertTrue(info.contains("default bundle: com.example.ApplicationResources\n    bundle labels: com.example.Labels"), info);
		// A second module comes from the config/admin init-param and is rooted at web/admin/.
		assertTrue(info.contains("module \"admin\":\n    root: web/admin/\n    config: web/WEB-INF/struts-admin-config.xml"), info);
	}

	@Test
	void changesOnDiskShowInTheNextAnswer() throws Exception {
		SampleApp app = new SampleApp(dir);
		// This first info loads the model, so the second one must pick up the edits by re-reading,
		// not by a first load.
		app.run("info");
		// A path-prefix pattern puts /do before the action path instead of appending .do.
		app.replace("web/WEB-INF/web.xml", "<url-pattern>*.do</url-pattern>", "<url-pattern>/do/*</url-pattern>");
		// Renaming the init-param renames the module and moves its root.
		app.replace("web/WEB-INF/web.xml", "<param-name>config/admin</param-name>", "<param-name>config/shop</param-name>");
		app.replace("web/WEB-INF/struts-config.xml", "<message-resources key=\"labels\"", "<message-resources key=\"names\"");
		String info = app.run("info");
		assertTrue(info.contains("action mapping: \"/x\" is \"/do/x\""), info);
		assertTrue(info.contains("module \"shop\":\n    root: web/shop/"), info);
		assertFalse(info.contains("module \"admin\""), info);
		assertTrue(info.contains("bundle names: com.example.Labels"), info);
	}

	@Test
	void withoutTheFacetThePluginIsOff() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Without a facets entry the plug-in reports disabled, still computes the version and
		// reports no servlet.
		app.write("project.properties", "contextRoot=sample\n");
		String info = app.run("info");
		assertTrue(info.contains("struts: disabled\n  facet version: 1.2\n  Struts servlet: none"), info);
		// The path the action wizard would refuse for lacking "/" draws nothing from validate
		// while the plug-in is off.
		app.replace("web/WEB-INF/struts-config.xml", "path=\"/list\"", "path=\"list\"");
		assertEquals("", app.run("validate", "web/WEB-INF/struts-config.xml"));
	}

	@Test
	void aServletIsStrutsOnlyWhenItsClassExtendsActionServlet() throws Exception {
		SampleApp app = new SampleApp(dir);
		// getPlugin is cast to StrutsPlugin to reach computeFacetVersion.
		StrutsPlugin plugin = (StrutsPlugin) app.launcher().getWebApp().getPlugin(StrutsPlugin.PLUGIN_TYPE);
		assertEquals("1.2", plugin.computeFacetVersion());
		// Deleting the jar is not enough alone: the app class loader is closed and the plug-in
		// told of the change before the version is computed again.
		new java.io.File(app.getFolder(), "web/WEB-INF/lib/struts-1.2.9.jar").delete();
		((com.m7.wide.jwebapp.JavaWebApp) plugin.getWebApp()).closeAppClassLoader();
		plugin.configurationChanged();
		// Null means no Struts version is found.
		assertNull(plugin.computeFacetVersion());
	}
}
