/*
 * Tests installing the Struts facet, changing its version and the libraries preference page.
 * plainWebProject strips the sample app down to a web project without Struts, so install has
 * something to add. The tests then check the files install writes or updates, the facets entry in
 * project.properties, and what info and validate print. The launcher's numeric results show how a
 * refused install is reported.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Struts facet: installing it, changing its version, and its libraries page. */
class StrutsFacetTest {
	@TempDir
	Path dir;

	/** The sample app made a plain web project: no Struts servlet, config, pages or facet. */
	static SampleApp plainWebProject(Path dir) throws Exception {
		SampleApp app = new SampleApp(dir);
		// Rewriting project.properties drops any facets entry, so info then reports struts as
		// disabled.
		app.write("project.properties", "contextRoot=plain\n");
		// A web.xml with no servlet, so install has to add the action servlet and its mapping.
		app.write("web/WEB-INF/web.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE web-app PUBLIC "
			+ "\"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
			+ "<web-app>\n  <display-name>Plain</display-name>\n  <welcome-file-list>\n    <welcome-file>index.jsp</welcome-file>\n"
			+ "  </welcome-file-list>\n</web-app>\n");
		// delete returns false for a file that is already absent, and that result is ignored.
		for (String f : new String[] { "web/index.jsp", "web/WEB-INF/struts-config.xml", "web/WEB-INF/struts-admin-config.xml" })
			new File(app.getFolder(), f).delete();
		return app;
	}

	@Test
	void installsTheFacetOnAWebProject() throws Exception {
		SampleApp app = plainWebProject(dir);
		File lib = new File(app.getFolder(), "web/WEB-INF/lib"), jars = new File(app.getFolder(), "jars");
		lib.renameTo(jars); // a new project's WEB-INF/lib is empty until the library delegate fills it
		assertTrue(app.run("info").contains("struts: disabled"));
		// Install prints one line naming the facet id and the version.
		assertEquals("facet workshop.struts 1.2 installed\n", app.run("facet", "install", "1.2"));
		// The jars are put back so the checks after install see the same libraries as the sample
		// app.
		jars.renameTo(lib);
		// The servlet and its *.do mapping go after display-name and before welcome-file-list; the
		// whole file is the failure message.
		assertTrue(app.read("web/WEB-INF/web.xml").contains("  <display-name>Plain</display-name>\n  <servlet>\n"
			+ "    <servlet-name>action</servlet-name>\n    <servlet-class>org.apache.struts.action.ActionServlet</servlet-class>\n"
			+ "    <init-param>\n      <param-name>config</param-name>\n      <param-value>/WEB-INF/struts-config.xml</param-value>\n"
			+ "    </init-param>\n    <load-on-startup>2</load-on-startup>\n  </servlet>\n  <servlet-mapping>\n"
			+ "    <servlet-name>action</servlet-name>\n    <url-pattern>*.do</url-pattern>\n  </servlet-mapping>\n  <welcome-file-list>"),
			app.read("web/WEB-INF/web.xml"));
		// Version 1.2 pages are written with the newer taglib URIs, which the 1.1 test contrasts.
		assertTrue(app.read("web/index.jsp").startsWith("<%@ taglib uri=\"http://struts.apache.org/tags-logic\" prefix=\"logic\" %>"));
		assertTrue(app.read("web/pages/welcome.jsp").startsWith("<%@ taglib uri=\"http://struts.apache.org/tags-html\" prefix=\"html\" %>"));
		assertTrue(app.read("web/WEB-INF/struts-config.xml").contains("DTD Struts Configuration 1.2"));
		assertTrue(app.read("project.properties").contains("facets=workshop.struts\\=1.2"));
		String info = app.run("info");
		assertTrue(info.contains("struts: enabled\n  facet version: 1.2\n  Struts servlet: action (org.apache.struts.action.ActionServlet)"), info);
		assertTrue(info.contains("module \"\":\n    root: web/\n    config: web/WEB-INF/struts-config.xml [text/xml/struts-config]"), info);
		// An empty answer means the new config has no validation problems.
		assertEquals("", app.run("validate", "web/WEB-INF/struts-config.xml"));
		// the facet framework refuses a version that the plug-in does not declare, and a second install
		assertEquals(2, app.launcher().run("facet", "install", "3.7"));
		// A marker is appended first to show that the second install leaves the existing config
		// untouched.
		app.replace("web/WEB-INF/struts-config.xml", "</struts-config>", "</struts-config><!-- mine -->");
		assertEquals(1, app.launcher().run("facet", "install", "1.2"));
		assertTrue(app.read("web/WEB-INF/struts-config.xml").contains("<!-- mine -->"));
	}

	@Test
	void version1_1TakesItsTemplatesAndTheJakartaUris() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Dropping the facet entry lets install 1.1 run on the full sample app.
		app.write("project.properties", "contextRoot=sample\n");
		app.run("facet", "install", "1.1");
		assertTrue(app.read("web/index.jsp").startsWith("<%@ taglib uri=\"http://jakarta.apache.org/struts/tags-logic\""));
		assertTrue(app.read("web/pages/welcome.jsp").startsWith("<%@ taglib uri=\"http://jakarta.apache.org/struts/tags-html\""));
		assertTrue(app.read("web/WEB-INF/struts-config.xml").contains("DTD Struts Configuration 1.1"));
		// the app's servlet and mapping of the same name stay as they were
		assertEquals(3, app.read("web/WEB-INF/web.xml").split("<servlet-name>action</servlet-name>", -1).length);
		// The admin module's init-param survives the install.
		assertTrue(app.read("web/WEB-INF/web.xml").contains("<param-name>config/admin</param-name>"));
	}

	@Test
	void changesTheFacetVersion() throws Exception {
		SampleApp app = new SampleApp(dir);
		// change rewrites only the version in project.properties, and the plug-in stays enabled.
		assertEquals("facet workshop.struts 1.1 set\n", app.run("facet", "change", "1.1"));
		assertTrue(app.read("project.properties").contains("facets=workshop.struts\\=1.1"));
		assertTrue(app.run("info").contains("struts: enabled"));
	}

	@Test
	void theLibrariesPageShowsTheStrutsJars() throws Exception {
		// The page lists the bundled jars in a fixed order under the library label.
		assertEquals("label: Struts 1.2.9\n- struts.jar\n- commons-beanutils.jar\n- commons-digester.jar\n- commons-fileupload.jar\n"
			+ "- commons-logging.jar\n- commons-validator.jar\n- jakarta-oro.jar\n- antlr.jar\n",
			new SampleApp(dir).run("preferences", "struts-libraries"));
	}
}
