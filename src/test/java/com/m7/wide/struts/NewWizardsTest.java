/*
 * Runs the new-file wizards of SampleApp and checks the printed outcome, the files created and the
 * entries added to the configuration. Each wizard takes the module first, "(default)" for the
 * default module, and then Label=value answers. A refused answer ends with "not finished" and its
 * reason, followed by "cancelled". One test installs a ModalDialog driver that applies answers to
 * the open page and reads its error, and it resets the driver in a finally block.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.swing.wizard.WizardDialog;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.launcher.Answers;

/** The new-file wizards: a Struts config file, a module, a Tiles definitions file and a validation file. */
class NewWizardsTest {
	@TempDir
	Path dir;

	@Test
	void aNewConfigFileIsAddedToItsModuleInWebXml() throws Exception {
		SampleApp app = new SampleApp(dir);
		// struts-admin-config.xml is already the admin module's config file, so the wizard refuses
		// to finish.
		String out = app.run("wizard", "new-config", "admin", "File name=struts-admin-config.xml");
		assertTrue(out.endsWith("  not finished: The file struts-admin-config.xml exists already.\ncancelled\n"), out);
		out = app.run("wizard", "new-config", "admin", "File name=admin-2.xml");
		assertTrue(out.contains("Creates /WEB-INF/admin-2.xml and") && out.contains("finished\nopened web/WEB-INF/admin-2.xml:1:1: "), out);
		assertTrue(app.read("web/WEB-INF/admin-2.xml").contains("DTD Struts Configuration 1.2//EN"));
		assertTrue(app.read("web/WEB-INF/web.xml").contains("<param-value>/WEB-INF/struts-admin-config.xml, /WEB-INF/admin-2.xml</param-value>"));
		// info then lists the file as a struts-config document.
		assertTrue(app.run("info").contains("config: web/WEB-INF/admin-2.xml [text/xml/struts-config]"));
	}

	@Test
	void aNewModuleGetsItsFolderConfigAndTilesPlugin() throws Exception {
		SampleApp app = new SampleApp(dir);
		// With the Validator off, the new config gets only the Tiles plug-in, and no validation
		// file is made.
		String out = app.run("wizard", "new-module", "Module name=shop", "Use the Validator=false");
		assertTrue(out.endsWith("finished\n"), out);
		assertTrue(new File(app.getFolder(), "web/shop").isDirectory());
		String config = app.read("web/WEB-INF/struts-shop-config.xml");
		assertTrue(config.contains("<plug-in className=\"org.apache.struts.tiles.TilesPlugin\">"), config);
		// The Tiles definitions file is named after the module, and moduleAware is set true.
		assertTrue(config.contains("<set-property property=\"definitions-config\" value=\"/WEB-INF/tiles-shop-defs.xml\"/>"), config);
		assertTrue(config.contains("<set-property property=\"moduleAware\" value=\"true\"/>"), config);
		assertFalse(config.contains("ValidatorPlugIn"), config);
		assertTrue(new File(app.getFolder(), "web/WEB-INF/tiles-shop-defs.xml").exists());
		assertFalse(new File(app.getFolder(), "web/WEB-INF/validation-shop.xml").exists());
		String info = app.run("info");
		assertTrue(info.contains("module \"shop\":\n    root: web/shop/\n    config: web/WEB-INF/struts-shop-config.xml [text/xml/struts-config]\n"
			+ "    tiles: web/WEB-INF/tiles-shop-defs.xml [text/xml/tiles-config]\n"), info);
	}

	@Test
	void aModuleNameThatIsEmptyOrTakenIsRefused() throws Exception {
		SampleApp app = new SampleApp(dir);
		String webXml = app.read("web/WEB-INF/web.xml");
		List<String> errors = new ArrayList<String>();
		// The driver applies answers to the first page without advancing and reads the page's
		// error after each answer. Both the taken name admin and the empty name are refused, so
		// the run ends cancelled.
		ModalDialog.setDriver(dialog -> {
			WizardPage page = ((WizardDialog) dialog).getCurrentPage();
			new Answers(new String[] { "Module name=admin" }, System.out).apply(page, null);
			errors.add(page.getError());
			new Answers(new String[] { "Module name=" }, System.out).apply(page, null);
			errors.add(page.getError());
			return ((WizardDialog) dialog).finish();
		});
		try {
			assertEquals("cancelled\n", app.run("wizard", "new-module"));
		}
		finally {
			// Resetting in finally keeps a failed assertion from leaving this driver for later
			// tests.
			ModalDialog.setDriver(null);
		}
		assertEquals(List.of("Module \"admin\" already exists.", "Enter the name of the module."), errors);
		// The cancelled wizard must leave web.xml unchanged as text.
		assertEquals(webXml, app.read("web/WEB-INF/web.xml"));
	}

	@Test
	void tilesAndValidationFilesAreAddedToTheirPlugins() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Both default-module wizards pick the next free name by appending -2.
		assertTrue(app.run("wizard", "new-tiles-config", "(default)").contains("finished\n"));
		assertTrue(app.run("wizard", "new-validation-config", "(default)").contains("finished\n"));
		String config = app.read("web/WEB-INF/struts-config.xml");
		assertTrue(config.contains("value=\"/WEB-INF/tiles-defs.xml, /WEB-INF/tiles-defs-2.xml\""), config);
		// The new path is appended after ", ", and the existing value, written without a space
		// after its comma, is kept as it was.
		assertTrue(config.contains("value=\"/WEB-INF/validator-rules.xml,/WEB-INF/validation.xml, /WEB-INF/validation-2.xml\""), config);
		assertTrue(app.read("web/WEB-INF/tiles-defs-2.xml").contains("<tiles-definitions>"));
		assertTrue(app.read("web/WEB-INF/validation-2.xml").contains("Validator Rules Configuration 1.1.3//EN"));
	}

	@Test
	void aModuleWithoutTheTilesPluginGetsNoTilesFile() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The admin module's config has no Tiles plug-in, so the wizard stops with that reason and
		// creates no file.
		String out = app.run("wizard", "new-tiles-config", "admin");
		assertTrue(out.endsWith("  not finished: The module has no Tiles plug-in: add it to the module's Struts configuration first.\ncancelled\n"), out);
		assertFalse(new File(app.getFolder(), "web/WEB-INF/tiles-admin-defs.xml").exists());
	}
}
