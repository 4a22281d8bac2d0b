/*
 * Exercises the edit and insert commands on struts-config elements. insert takes a parent element,
 * a tag name and answers for the wizard's pages, while edit takes an element path and answers for
 * its tag editor. The output ends with the saved element's text, or with a not-finished reason and
 * "cancelled" when a page refuses its input. The tests therefore check both the wizard's
 * validation and the XML it writes. A few tests skip the commands and ask TagEditorFactory for
 * editors directly, on the document the launcher loaded.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.wide.launcher.ElementPath;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.action.ShowDependenciesSwingAction;
import com.m7.wide.struts.eclipse.config.tagedit.EclipseActionTagEditor;
import com.m7.wide.struts.eclipse.config.tagedit.EclipseFormBeanTagEditor;
import com.m7.wide.tagedit.TagEditorFactory;

/** "edit" and "insert" on struts-config tags: their tag editors and insert wizards, answered as a user would. */
class StrutsConfigTagEditorTest {
	/**
	 * The same config path as the editor tests, so both classes work on the same sample file.
	 */
	static final String CONFIG = StrutsConfigEditorTest.CONFIG;

	@TempDir
	Path dir;

	@Test
	void theActionWizardAddsAnActionWithItsForwards() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Answers are either Label=value for a field or a bare button label such as Add; name[1]
		// and path[1] fill the first row of the forwards table.
		String out = app.run("insert", CONFIG, "action-mappings", "action", "Path=/save", "Existing Action class=com.example.LoginAction",
			"Form bean=loginForm", "Scope=request", "Add", "name[1]=done", "path[1]=/welcome.jsp");
		assertTrue(out.endsWith("saved " + CONFIG + "\n<action path=\"/save\" type=\"com.example.LoginAction\" name=\"loginForm\" scope=\"request\">\n"
			+ "      <forward name=\"done\" path=\"/welcome.jsp\"/>\n    </action>\n"), out);
		// The artifacts command then lists the new mapping with what it refers to: its type, its
		// form bean and its forward's page.
		assertTrue(app.run("artifacts").contains("        Action mapping: /save\n          -> Java type: com.example.LoginAction\n"
			+ "          -> Form bean: loginForm\n          -> File: /welcome.jsp\n          Local forward: done\n"));
		// an action that forwards has no type, no form bean and no end tag; the mended path leaves no error
		out = app.run("insert", CONFIG, "action-mappings", "action", "Path=about", "Path=/about", "Forward to path=/welcome.jsp");
		assertTrue(out.endsWith("<action path=\"/about\" forward=\"/welcome.jsp\"/>\n") && !out.contains("error:"), out);
	}

	@Test
	void theActionPageRefusesABadPathOrType() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Each case pairs one answer with the message the action page shows; with no further
		// answers the wizard cannot finish and is cancelled. /login is refused because the sample
		// config already maps it.
		String[][] cases = { { "Path=save", "The path \"save\" must start with \"/\"." }, { "Path=/login", "An action with this path already exists." },
			{ "Path=/x", "Enter the Action class." } };
		for (String[] c : cases) {
			String out = app.run("insert", CONFIG, "action-mappings", "action", c[0]);
			assertTrue(out.endsWith("  not finished: " + c[1] + "\ncancelled\n"), out);
		}
		// A class that exists but is not an Action is reported as an error rather than as an
		// unfinished page.
		String out = app.run("insert", CONFIG, "action-mappings", "action", "Path=/x", "Existing Action class=com.example.User");
		assertTrue(out.contains("error: \"com.example.User\" is not an Action class."), out);
	}

	@Test
	void theActionEditorShowsValidateForAValidatorFormAndEditsSetProperties() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Unlike open, edit prints the element after saving, so the same row answers as in the
		// form test end in the element text.
		String out = app.run("edit", CONFIG, "action[path=/item]", "roles=admin", "Add", "property[1]=cancellable", "value[1]=true");
		// /item's choice reads true although its element carries no validate attribute; /login,
		// checked next, shows an empty choice.
		assertTrue(out.contains("  label: validate\n  choice: true\n  label: Properties\n  table: property | value\n    cancellable | true\n"), out);
		// what is only shown is not written
		assertTrue(out.endsWith("<action path=\"/item\" type=\"org.apache.struts.actions.ForwardAction\" parameter=\"/item.jsp\" name=\"itemForm\" "
			+ "input=\"/item.jsp\" roles=\"admin\">\n      <set-property property=\"cancellable\" value=\"true\"/>\n    </action>\n"), out);
		assertTrue(app.run("edit", CONFIG, "action[path=/login]", "roles=admin").contains("  label: validate\n  choice: \n"));
		// with input forwards, the input is a forward of the module or the action
		app.replace(CONFIG, "  <message-resources", "  <controller><set-property property=\"inputForward\" value=\"true\"/></controller>\n  <message-resources");
		// The "..." answer opens the input chooser; success is picked and confirmed with OK.
		out = app.run("edit", CONFIG, "action[path=/login]", "...", "success", "OK");
		// The chooser lists the global forwards and /login's own success forward, sorted by name,
		// with * marking the pick, which is then written as input.
		assertTrue(out.contains("dialog: Choose input forward\n  - items\n  - login\n  * success\n  - welcome\n") && out.contains(" input=\"success\" roles"), out);

		Document doc = app.launcher().getDocument(CONFIG);
		// getActions returns a raw List; its first entry is expected to be a dependencies action
		// bound to the edited element's artifact.
		List actions = TagEditorFactory.createTagEditor(ElementPath.find(doc, "action[path=/item]")).getActions();
		assertEquals("/item", ((ShowDependenciesSwingAction) actions.get(0)).getArtifact().getName());
	}

	@Test
	void theFormBeanWizardMakesDynaOrTypedBeans() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The dynamic choice with Validator form false gives a plain DynaActionForm, and a
		// property answered without a type gets java.lang.String.
		assertTrue(app.run("insert", CONFIG, "form-beans", "form-bean", "Name=searchForm", "New dynamic form (DynaActionForm)=true",
			"Validator form=false", "Add", "Name=query", "Initial value=all").endsWith("<form-bean name=\"searchForm\" type=\"org.apache.struts.action.DynaActionForm\">\n"
			+ "      <form-property name=\"query\" type=\"java.lang.String\" initial=\"all\"/>\n    </form-bean>\n"));
		// Naming an existing class writes it as the type; with no properties the tag is
		// self-closed.
		assertTrue(app.run("insert", CONFIG, "form-beans", "form-bean", "Name=userForm", "Existing class=com.example.LoginForm")
			.endsWith("<form-bean name=\"userForm\" type=\"com.example.LoginForm\"/>\n"));
		// itemForm is already in the sample config, so the name is refused.
		assertTrue(app.run("insert", CONFIG, "form-beans", "form-bean", "Name=itemForm").contains("error: A form bean with this name already exists."));
		// Under the dynamic itemForm, only the answered attributes are written.
		assertTrue(app.run("insert", CONFIG, "form-bean[name=itemForm]", "form-property", "name=price", "type=java.lang.Double")
			.endsWith("<form-property name=\"price\" type=\"java.lang.Double\"/>\n"));
		// Choosing Validator action form picks DynaValidatorActionForm.
		assertTrue(app.run("insert", CONFIG, "form-beans", "form-bean", "Name=actionForm", "New dynamic form (DynaActionForm)=true",
			"Validator action form=true").endsWith("<form-bean name=\"actionForm\" type=\"org.apache.struts.validator.DynaValidatorActionForm\"/>\n"));
	}

	@Test
	void aFormPropertyIsRefusedUnderABeanThatIsNotDyna() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The warning names the bean's class and that class's source is opened at its declaration;
		// the insert is then cancelled, so nothing is saved.
		String out = app.run("insert", CONFIG, "form-bean[name=loginForm]", "form-property", "com.example.LoginForm");
		assertEquals("dialog: Warning\n  field: Only a dynamic form bean has form-property tags. Its class is com.example.LoginForm.\n"
			+ "opened src/com/example/LoginForm.java:11:14: public class LoginForm extends ActionForm {\ncancelled\n", out);
	}

	@Test
	void forwardAndExceptionPathsAreChosenAsPageActionOrTile() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Choosing Action writes the path with the .do suffix of the sample's servlet mapping.
		assertTrue(app.run("insert", CONFIG, "global-forwards", "forward", "name=home", "Action=/list").endsWith("<forward name=\"home\" path=\"/list.do\"/>\n"));
		// A tile name is written as it stands.
		assertTrue(app.run("edit", CONFIG, "action[path=/login]/exception", "Tile=items.page").endsWith(" path=\"items.page\"/>\n"));
		String out = app.run("edit", CONFIG, "forward[name=welcome]", "Page=/gone.jsp");
		// The Page option is checked because the value is a page; the editor accepts /gone.jsp,
		// but validate then cannot find it.
		assertTrue(out.contains("  group: Path\n    [x] Page\n    field: /gone.jsp\n"), out);
		// validate prints one line per problem: the file and line, the severity and the message.
		assertEquals("web/WEB-INF/struts-config.xml:17: error: Cannot find page or tile \"/gone.jsp\".\n", app.run("validate", CONFIG));
	}

	@Test
	void pluginDataSourceAndSetPropertyEditors() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The second module's config file.
		String admin = "web/WEB-INF/struts-admin-config.xml";
		// Add... opens a chooser answered with a path relative to the web root, which is written
		// with a leading slash; Stop On First Error becomes the stopOnFirstError set-property.
		assertTrue(app.run("insert", admin, "struts-config", "plug-in", "Validator plug-in=true", "Add...", "WEB-INF/validator-rules.xml",
			"Stop On First Error=true").endsWith("<plug-in className=\"org.apache.struts.validator.ValidatorPlugIn\">\n"
			+ "    <set-property property=\"pathnames\" value=\"/WEB-INF/validator-rules.xml\"/>\n"
			+ "    <set-property property=\"stopOnFirstError\" value=\"true\"/>\n  </plug-in>\n"));
		// a second Tiles plug-in is warned of
		String out = app.run("insert", CONFIG, "struts-config", "plug-in", "Tiles plug-in=true");
		// The duplicate is only reported: the plug-in is still written, with moduleAware set.
		assertTrue(out.contains("error: The file already has the Tiles plug-in.") && out.endsWith("<plug-in className=\"org.apache.struts.tiles.TilesPlugin\">\n"
			+ "    <set-property property=\"moduleAware\" value=\"true\"/>\n  </plug-in>\n"), out);
		// the page starts on "Other", which needs a class
		assertTrue(app.run("insert", admin, "struts-config", "plug-in", "Finish").contains("  not finished: Enter the plug-in class.\n"));
		// Answering the class field alone is enough to finish.
		out = app.run("insert", admin, "struts-config", "plug-in", "Other plug-in class=com.example.Setup");
		assertTrue(out.startsWith("dialog: Insert plug-in\n  page: plug-in\n    [x]") && out.endsWith("<plug-in className=\"com.example.Setup\"/>\n"), out);
		// The Email answer becomes the email set-property of the data source.
		assertTrue(app.run("insert", CONFIG, "struts-config", "data-source", "key=db", "type=com.example.User", "Email=a@b.c")
			.endsWith("<data-source key=\"db\" type=\"com.example.User\">\n    <set-property property=\"email\" value=\"a@b.c\"/>\n  </data-source>\n"));
		assertTrue(app.run("insert", CONFIG, "action[path=/list]", "set-property", "property=cancellable", "value=true")
			.endsWith("<set-property property=\"cancellable\" value=\"true\"/>\n"));
		// The path picks the set-property inserted just above, as /list's only one.
		assertTrue(app.run("edit", CONFIG, "action[path=/list]/set-property", "value=false")
			.endsWith("<set-property property=\"cancellable\" value=\"false\"/>\n"));
	}

	@Test
	void validationOfAFormBeanIsAddedOrOpened() throws Exception {
		SampleApp app = new SampleApp(dir);
		// loginForm is swapped for a DynaActionForm without validation, so Add Validation has
		// something to add.
		app.replace(CONFIG, "<form-bean name=\"loginForm\" type=\"com.example.LoginForm\"/>",
			"<form-bean name=\"plainForm\" type=\"org.apache.struts.action.DynaActionForm\"/>");
		// Answering No to the confirmation leaves the file unsaved.
		String out = app.run("edit", CONFIG, "form-bean[name=plainForm]", "Add Validation", "No");
		assertTrue(out.contains("  button: No\n") && !out.contains("saved"), out);
		// Yes, then map: the bean's type becomes DynaValidatorForm, and a form entry with a field
		// for map is appended to validation.xml's formset.
		out = app.run("edit", CONFIG, "form-bean[name=plainForm]", "Add Validation", "Yes", "map");
		assertTrue(out.endsWith("<form-bean name=\"plainForm\" type=\"org.apache.struts.validator.DynaValidatorForm\"/>\n"), out);
		assertTrue(app.read("web/WEB-INF/validation.xml").contains("    </form>\n    <form name=\"plainForm\">\n      <field property=\"map\"/>\n    </form>\n  </formset>"));

		// itemForm already has validation, so Edit Validation opens validation.xml at its form
		// element.
		assertTrue(app.run("edit", CONFIG, "form-bean[name=itemForm]", "Edit Validation").contains("opened web/WEB-INF/validation.xml:5:5: <form name=\"itemForm\">"));
	}

	@Test
	void newActionAndFormClassesNeedTheEclipseWorkbench() throws Exception {
		// Only the loaded document is needed; ElementPath.find with a bare tag name picks the
		// first action and the first form-bean.
		Document doc = new SampleApp(dir).launcher().getDocument(CONFIG);
		EclipseActionTagEditor action = (EclipseActionTagEditor) TagEditorFactory.createTagEditor(ElementPath.find(doc, "action"));
		EclipseFormBeanTagEditor form = (EclipseFormBeanTagEditor) TagEditorFactory.createTagEditor(ElementPath.find(doc, "form-bean"));
		// Without a workbench both newClass calls throw IllegalStateException with a message
		// mentioning Workspace.
		assertTrue(assertThrows(IllegalStateException.class, action::newClass).getMessage().contains("Workspace"));
		assertTrue(assertThrows(IllegalStateException.class, () -> form.newClass("org.apache.struts.action.ActionForm", true))
			.getMessage().contains("Workspace"));
	}
}
