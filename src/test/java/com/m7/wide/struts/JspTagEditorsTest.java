/*
 * Exercises the Struts and Tiles tag support in two ways: through the SampleApp command runner and
 * through the Swing editors directly. Text-driven runs pass answers such as "key=value", "..." or
 * "OK" after a page and an element path. Harder cases install a ModalDialog driver lambda, which
 * receives each modal dialog, works its components and returns whether the dialog was accepted.
 * The driver is set through a static method and lives beyond one test, so noDriver clears it after
 * each test. A test that needs text-driven answers again sets it to null first. The helpers
 * attrEditor, find and findTable locate attribute editors, buttons and tables in the component
 * trees.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.swing.EditableListPanel;
import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.jstudio.bind.BindDialog;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.tags.tagedit.SelectTagEditor;
import com.m7.wide.jstudio.util.FormatDialog;
import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.launcher.Answers;
import com.m7.wide.launcher.ElementPath;
import com.m7.wide.launcher.WindowText;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.tags.attredit.SetPropertyAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsMultiUriAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsPathAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsPathPanel;
import com.m7.wide.tagedit.TagEditorFactory;

/** Binding, the tag editors and insert wizards, and the attribute editors of Struts and Tiles tags. */
class JspTagEditorsTest {
	@TempDir
	Path dir;

	/**
	 * Holds titles and descriptions that driver lambdas record, for comparison after a run. JUnit
	 * creates a new instance per test, so it always starts empty.
	 */
	private final List<String> mShown = new ArrayList<String>();

	@AfterEach
	void noDriver() {
		// Without this reset, a lambda from one test would answer the dialogs of the next one.
		ModalDialog.setDriver(null);
	}

	@Test
	void bindingATextToAResourceKeyMakesABeanMessage() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Replaces the message tag with plain text, so the h1 has literal text that can be bound.
		app.replace("web/login.jsp", "<h1><bean:message key=\"title.login\"/></h1>", "<h1>Items</h1>");
		// The bundle is chosen by class name, com.example.Labels, but the tag written to the page
		// carries its short name, labels.
		assertTrue(app.run("open", "web/login.jsp", "h1", "Bind to Resource...", "Key=label.items", "Bundle=com.example.Labels", "OK")
			.contains("  choice: com.example.Labels\n  button: OK\n- login.jsp\n  - Items\n  - User name\n"));
		assertTrue(app.read("web/login.jsp").contains("<h1><bean:message key=\"label.items\" bundle=\"labels\"/></h1>"));
		// On these two elements the menu item is not offered, so the answer is printed as not
		// answered.
		assertTrue(app.run("open", "web/welcome.jsp", "logic:greaterThan", "Bind to Resource...").contains("not answered: Bind to Resource..."));
		assertTrue(app.run("open", "web/index.jsp", "a", "Bind to Resource...").contains("not answered: Bind to Resource..."));
	}

	@Test
	void formWizardMakesTheFormWithANewAction() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The page has only the html and logic taglibs and an empty body, so the inserted form is
		// the only content after the directives.
		app.write("web/new.jsp", "<%@ taglib uri=\"http://struts.apache.org/tags-html\" prefix=\"html\" %>\n"
			+ "<%@ taglib uri=\"http://struts.apache.org/tags-logic\" prefix=\"logic\" %>\n<body>\n</body>\n");
		// "New Action..." opens a nested dialog that adds /saveItem with an existing class and
		// form bean. The last answer picks the block display of errors.
		String out = app.run("insert", "web/new.jsp", "body", "html:form", "Or a new action", "New Action...", "Path=/saveItem",
			"Existing Action class=com.example.LoginAction", "Form bean=itemForm", "In one block above the form");
		// Each property of itemForm gets a ticked row with text as its input kind, and browser
		// validation is already ticked by default.
		assertTrue(out.contains("  page: Form fields\n    [x] count\n    choice: text\n    [x] map\n    choice: text\n    [x] title\n    choice: text\n"
			+ "  page: Validation\n    [x] Show errors\n    [ ] Beside each field\n    [x] In one block above the form\n"
			+ "    [x] Validate in the browser (JavaScript)\n"), out);
		// The nested dialog writes the new mapping to the config file as well as naming it in the
		// form.
		assertTrue(app.read("web/WEB-INF/struts-config.xml").contains("<action path=\"/saveItem\" type=\"com.example.LoginAction\" name=\"itemForm\"/>"));
		// Splitting on the end of each directive and taking part 2 leaves the body after both
		// taglibs. The form focuses its first field, count, and its onsubmit calls the validate
		// function named after itemForm.
		assertEquals("<body>\n<logic:messagesPresent><ul><html:messages id=\"error\"><li><span style=\"color: red\"><%= error %></span></li>"
			+ "</html:messages></ul></logic:messagesPresent><html:form action=\"/saveItem\" focus=\"count\" onsubmit=\"return validateItemForm(this);\">"
			+ "<table>\n<tr><td>Count</td><td><html:text property=\"count\"/></td></tr>\n<tr><td>Map</td><td><html:text property=\"map\"/></td></tr>\n"
			+ "<tr><td>Title</td><td><html:text property=\"title\"/></td></tr></table><html:submit value=\"Submit\"/></html:form>"
			+ "<html:javascript formName=\"itemForm\"/></body>\n", app.read("web/new.jsp").split("%>\n")[2]);
		// each choice of a radio group has its own line
		assertTrue(app.run("insert", "web/new.jsp", "body", "html:form", "count=radio").contains("<td><html:radio property=\"count\" value=\"value1\"/>Choice 1<br/>"
			+ "<html:radio property=\"count\" value=\"value2\"/>Choice 2<br/><html:radio property=\"count\" value=\"value3\"/>Choice 3</td>"));
		// a page whose module has no struts-config file
		app.replace("web/WEB-INF/web.xml", "<param-name>config</param-name>", "<param-name>ignored</param-name>");
		// The output holds nothing but the cancelled line, so no dialog is printed at all.
		assertEquals("cancelled\n", app.run("insert", "web/new.jsp", "body", "html:form"));
	}

	@Test
	void tagEditorsChangeThePage() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The editor adds height and width next to the page answer. Attributes of an inserted tag
		// are written in name order.
		assertTrue(app.run("insert", "web/item.jsp", "html:form", "html:img", "page=/images/logo.gif").endsWith(
			"<html:img height=\"12\" page=\"/images/logo.gif\" width=\"24\"/>\n"));
		// formName itemForm is present even though only cdata was answered.
		assertTrue(app.run("insert", "web/item.jsp", "html:form", "html:javascript", "cdata=false").endsWith(
			"<html:javascript cdata=\"false\" formName=\"itemForm\"/>\n"));
		// The label answer becomes the link's body text rather than an attribute.
		assertTrue(app.run("insert", "web/index.jsp", "body", "html:link", "action=/list", "label=Items").endsWith(
			"<html:link action=\"/list\">Items</html:link>\n"));
		assertTrue(app.run("edit", "web/index.jsp", "html:link", "action=/item").endsWith("<html:link action=\"/item\">Sign in</html:link>\n"));
		// The "..." answer opens the bind dialog. Choosing loginForm.password writes only password
		// as the property.
		assertTrue(app.run("edit", "web/login.jsp", "html:text", "...", "loginForm.password", "OK").endsWith("<html:text property=\"password\"/>\n"));
		// OK with nothing chosen in the bind dialog cancels it
		assertTrue(app.run("insert", "web/list.jsp", "ul", "logic:iterate", "id=u", "...", "OK", "name=all", "type=com.example.User").endsWith(
			"<logic:iterate id=\"u\" name=\"all\" type=\"com.example.User\"/>\n"));
		// Inserting html:messages also writes a list around it, whose item prints the id through a
		// scriptlet expression.
		app.run("insert", "web/login.jsp", "html:form", "html:messages", "id=m", "bundle=labels");
		assertTrue(app.read("web/login.jsp").contains("<ul><html:messages id=\"m\" bundle=\"labels\"><li><span style=\"color: red\"><%= m %></span></li></html:messages></ul>"));
		// Editing an existing tag keeps its attribute order, key before bundle, unlike the name
		// order of inserted tags.
		assertTrue(app.run("edit", "web/welcome.jsp", "bean:message[key=label.items]", "key=label.items").endsWith(
			"<bean:message key=\"label.items\" bundle=\"labels\"/>\n"));
		// the bundle typed in its field, or picked in the key chooser, is written
		assertTrue(app.run("insert", "web/welcome.jsp", "body", "bean:message", "bundle=labels", "key=label.items").endsWith(
			"<bean:message bundle=\"labels\" key=\"label.items\"/>\n"));
		// The key chooser selects the bundle by class name and then the key. As in the binding
		// test, the written bundle is the short name labels.
		assertTrue(app.run("edit", "web/welcome.jsp", "bean:message[key=title.welcome]", "...", "Bundle=com.example.Labels", "label.items", "OK")
			.endsWith("<bean:message key=\"label.items\" bundle=\"labels\"/>\n"));
		// The "format..." button opens a format dialog, and its pattern is written as the format
		// attribute.
		assertTrue(app.run("edit", "web/welcome.jsp", "bean:write[name=account]", "format...", "Format=#0.00", "OK").endsWith(
			"<bean:write name=\"account\" format=\"#0.00\"/>\n"));
	}

	@Test
	void theSelectWizardAddsOptions() throws Exception {
		SampleApp app = new SampleApp(dir);
		// This driver advances the wizard until the options page, adds one option there and
		// finishes, leaving every other page at its default.
		ModalDialog.setDriver(d -> {
			WizardDialog w = (WizardDialog) d;
			while (!(w.getCurrentPage() instanceof SelectTagEditor.OptionsPage)) w.next();
			((SelectTagEditor.OptionsPage) w.getCurrentPage()).addOption("a", "First");
			return w.finish();
		});
		app.run("insert", "web/login.jsp", "html:form", "html:select");
		assertTrue(app.read("web/login.jsp").contains("<html:select><html:option value=\"a\">First</html:option></html:select></html:form>"));
		// On the second run, the first next reaches the page offering "Options collection".
		// Clicking it and moving on shows a grid of label and field pairs.
		ModalDialog.setDriver(d -> {
			WizardDialog w = (WizardDialog) d;
			w.next();
			find(w.getCurrentPage(), "Options collection").doClick();
			w.next();
			// The grid is taken as the first child of the first child of the page, so this line
			// depends on the page's layout.
			Component[] fields = ((Container) ((Container) w.getCurrentPage().getComponent(0)).getComponent(0)).getComponents();
			// The bound i + 1 < fields.length keeps the field after each label in range. The field
			// following the label "name" receives items.
			for (int i = 0; i + 1 < fields.length; i++)
				if (fields[i] instanceof javax.swing.JLabel && ((javax.swing.JLabel) fields[i]).getText().equals("name"))
					((javax.swing.JTextField) fields[i + 1]).setText("items");
			return w.finish();
		});
		app.run("insert", "web/list.jsp", "ul", "html:select");
		assertTrue(app.read("web/list.jsp").contains("<html:select><html:optionsCollection name=\"items\"/></html:select></ul>"));
	}

	@Test
	void attributeEditorsOfferAndChooseStrutsValues() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.write("web/attrs.jsp", "<%@ taglib uri=\"http://struts.apache.org/tags-bean\" prefix=\"bean\" %>\n"
			+ "<bean:struts id=\"fb\" formBean=\"noBean\"/><bean:write name=\"fb\" format=\"#0\"/>\n"
			+ "<bean:message key=\"label.items\" bundle=\"labels\"/>\n"
			+ "<%@ taglib uri=\"http://struts.apache.org/tags-html\" prefix=\"html\" %>\n<html:javascript formName=\"itemForm\"/>\n");
		// One driver answers every dialog this test opens and records each title. It runs entry 0
		// of the Choose action list and answers Insert action through Answers. In bind and format
		// dialogs it makes a choice, and by returning true it accepts each dialog.
		ModalDialog.setDriver(d -> {
			mShown.add(d.getTitle());
			if (d instanceof ListDialog && d.getTitle().equals("Choose action")) ((ListDialog) d).runAction(0);
			else if (d.getTitle().equals("Insert action"))
				return new Answers(new String[] { "Path=/added", "Forward to path=/list.jsp" }, System.out).interact(d);
			else if (d instanceof BindDialog) ((BindDialog) d).select("loginForm.password");
			else if (d instanceof FormatDialog) ((FormatDialog) d).setFormat("#0.00");
			return true;
		});
		// The first "action?" lists every action path. After /l is typed, only the paths starting
		// with it remain: /login and /list.
		assertTrue(app.run("edit", "web/login.jsp", "html:form", "action?", "action=/l", "action?", "Cancel").startsWith("dialog: Edit html:form\n"
			+ "  code assist: action\n    - /login\n    - /edit*\n    - /list\n    - /item\n  code assist: action\n    - /login\n    - /list\n"));
		// customEdit opens Choose action, whose first entry opens Insert action. The new /added
		// mapping is therefore both returned here and written to the config file.
		assertEquals("/added", attrEditor(app, "web/login.jsp", "html:form", "action").customEdit().getString());
		assertTrue(app.read("web/WEB-INF/struts-config.xml").contains("<action path=\"/added\" forward=\"/list.jsp\"/>"));
		assertEquals("password", attrEditor(app, "web/login.jsp", "html:text", "property").customEdit().getString());
		// The forward assist lists the names login, welcome and items.
		assertEquals("[login, welcome, items]", attrEditor(app, "web/welcome.jsp", "html:link", "forward").getCodeAssistEnum().toString());
		assertEquals("#0.00", attrEditor(app, "web/attrs.jsp", "bean:write", "format").customEdit().getString());
		assertEquals("[itemForm]", attrEditor(app, "web/attrs.jsp", "html:javascript", "formName").getCodeAssistEnum().toString());
		// With bundle labels on the tag, the key assist offers only label.items.
		assertEquals("[label.items]", attrEditor(app, "web/attrs.jsp", "bean:message", "key").getCodeAssistEnum().toString());
		assertEquals("[labels]", attrEditor(app, "web/attrs.jsp", "bean:message", "bundle").getEnumeration().toString());
		// Modules are listed by prefix, with / standing for the default module.
		assertEquals("[/, /admin]", attrEditor(app, "web/welcome.jsp", "html:link", "module").getEnumeration().toString());
		// Only the first three titles are compared, in the order the dialogs above opened.
		assertEquals("[Choose action, Insert action, Bind to a value]", mShown.subList(0, 3).toString());
	}

	@Test
	void attributeLinksOpenWhatTheValueNames() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.write("web/nav.jsp", "<%@ taglib uri=\"http://struts.apache.org/tags-html\" prefix=\"html\" %>\n"
			+ "<%@ taglib uri=\"http://struts.apache.org/tags-bean\" prefix=\"bean\" %>\n<%@ taglib uri=\"http://struts.apache.org/tags-tiles\" prefix=\"tiles\" %>\n"
			+ "<html:link action=\"/list\"/><html:link page=\"/list.do\"/><html:link forward=\"nosuch\"/><bean:struts id=\"fb\" formBean=\"noBean\"/>\n"
			+ "<tiles:insert definition=\"no.tile\"/><html:form action=\"/item\"><html:text property=\"title\"/></html:form>\n");
		// This is the expected output when an action link resolves: the opened file with line and
		// column, then the action element.
		String list = "opened web/WEB-INF/struts-config.xml:27:5: <action path=\"/list\" type=\"com.example.ListAction\">";
		// An action path and a page with .do resolve to the same mapping. Unknown names give a
		// label with the error instead of opening a file.
		String[][] cases = { { "html:link[action=/list]", "action", list }, { "html:link[page=/list.do]", "page", list },
			{ "html:link[forward=nosuch]", "forward", "label: Unknown global forward \"nosuch\" in module \"\"." },
			{ "bean:struts", "formBean", "label: Unknown form bean \"noBean\"." }, { "tiles:insert", "definition", "label: Unknown tile \"no.tile\"." },
			{ "html:text", "property", "opened web/WEB-INF/struts-config.xml:7:7: <form-property name=\"title\" type=\"java.lang.String\"/>" } };
		// For each case the output must hold the expected text and say "opened" exactly when a
		// location is expected. It must never print an unanswered step.
		for (String[] c : cases) {
			String out = app.run("edit", "web/nav.jsp", c[0], c[1]);
			assertTrue(out.contains(c[2]) && out.contains("opened") == c[2].startsWith("opened") && !out.contains("not answered"), out);
		}
	}

	@Test
	void strutsPathsAndConfigAttributeEditors() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The path dialog's content is a StrutsPathPanel. Its text is recorded before the driver
		// sets base.page as the path.
		ModalDialog.setDriver(d -> {
			StrutsPathPanel panel = (StrutsPathPanel) d.getContent();
			mShown.addAll(WindowText.describe(panel));
			panel.setPath("base.page");
			return true;
		});
		StrutsPathAttrEditor page = (StrutsPathAttrEditor) attrEditor(app, "web/home.jsp", "tiles:insert", "page");
		// Assist mixes action paths, given with .do, and tile names.
		assertEquals("[/login.do, /edit*.do, /list.do, /item.do, items.page, base.page]", page.getCodeAssistEnum().toString());
		assertEquals("base.page", page.customEdit().getString());
		// The recorded text shows three kinds of path, each with a field and a "..." button, and
		// Page is the ticked one.
		assertEquals("[group: Path,   [x] Page,   field: ,   button: ...,   [ ] Action,   field: ,   button: ...,   [ ] Tile,   field: ,   button: ...]",
			mShown.toString());
		Document cfg = app.launcher().getDocument("web/WEB-INF/struts-config.xml");
		// For the Tiles plug-in's set-property, the property enumeration lists that plug-in's
		// settings.
		DocumentElement tiles = ElementPath.find(cfg, "plug-in[className=org.apache.struts.tiles.TilesPlugin]/set-property");
		assertEquals("[definitions-config, definitions-debug, definitions-parser-details, definitions-parser-validate, definitions-factory-class, "
			+ "moduleAware, tilesUtilImplClassname]", new SetPropertyAttrEditor(tiles, new TagAttribute("property")).getEnumeration().toString());
		DocumentElement validator = ElementPath.find(cfg, "plug-in[className=org.apache.struts.validator.ValidatorPlugIn]/set-property");
		// The editor is given the current value before its list panel is read. The comma-separated
		// URIs then become two rows.
		StrutsMultiUriAttrEditor uris = new StrutsMultiUriAttrEditor(validator, new TagAttribute("value"));
		uris.setValue(validator.getAttributeValue("value"));
		EditableListPanel list = (EditableListPanel) uris.getEditorComponents().get(0);
		assertEquals("[/WEB-INF/validator-rules.xml, /WEB-INF/validation.xml]", list.getData().toString());
		((javax.swing.JList<?>) ((javax.swing.JScrollPane) list.getComponent(0)).getViewport().getView()).setSelectedIndex(0);
		// With the first row selected, Remove deletes it, and the editor's value becomes the
		// single remaining URI.
		find(list, "Remove").doClick();
		assertEquals("/WEB-INF/validation.xml", uris.getValue().getString());
	}

	@Test
	void tilesInsertWizardAndPutEditor() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The tag editor is built for a tiles:insert that is not yet in the document. The
		// insertion parent given first lets the editor work before the element is placed.
		Document doc = app.launcher().getDocument("web/home.jsp");
		TagElem insert = doc.createTagElement("tiles", "insert");
		insert.setInsertionParent(doc.getRootElement());
		DefaultTagEditor editor = (DefaultTagEditor) TagEditorFactory.createTagEditor(insert);
		ModalDialog.setDriver(d -> {
			WizardDialog w = (WizardDialog) d;
			// next returns false on the first page while no definition is entered, which is
			// recorded as "stays". Typing items.page into the definition editor then lets the
			// following next reach the parameters page.
			mShown.add(w.next() ? "moved" : "stays");
			((DefaultAttrEditor) editor.getAttrEditor("definition")).enterText("items.page");
			w.next();
			mShown.add(w.getCurrentPage().getDescription());
			mShown.addAll(WindowText.describe(w.getCurrentPage()));
			// Row 0, column 1 is the value of title. Setting it to Items makes title the only
			// changed parameter.
			findTable(w.getCurrentPage()).setValueAt("Items", 0, 1);
			return w.finish();
		});
		// getInsertFragment runs the wizard through the driver. Only changed parameters become
		// tiles:put children, so body stays inherited.
		doc.getRootElement().appendChild(editor.getInsertFragment());
		// Saving writes the document to disk, so read sees the new insert.
		doc.save();
		assertEquals("[stays, The values of the template parameters; those not changed are inherited from tile \"items.page\"., table: name | value,"
			+ "   title | Sample,   body | /list.jsp]", mShown.toString());
		assertTrue(app.read("web/home.jsp").endsWith("</tiles:insert>\n<tiles:insert definition=\"items.page\"><tiles:put name=\"title\" value=\"Items\"/></tiles:insert>"));
		// title is already put, so the name assist offers only body.
		assertEquals("[body]", attrEditor(app, "web/home.jsp", "tiles:put", "name").getCodeAssistEnum().toString());
		// The string-path answer rewrites the value and adds type="string".
		assertTrue(app.run("edit", "web/home.jsp", "tiles:put", "string-path=Welcome").endsWith("<tiles:put name=\"title\" value=\"Welcome\" type=\"string\"/>\n"));
		mShown.clear();
		// This driver records the dialog text and accepts only a list dialog that has a selected
		// entry.
		ModalDialog.setDriver(d -> {
			mShown.add(WindowText.describe(d.getContent()).toString());
			return d instanceof ListDialog && ((ListDialog) d).getList().getSelectedValue() != null;
		});
		DefaultAttrEditor tile = attrEditor(app, "web/home.jsp", "tiles:insert[definition=items.page]", "definition");
		assertEquals("items.page", tile.customEdit().getString());
		// The list marks the current tile, items.page, with * and the other tile with -.
		assertEquals("[[- base.page, * items.page]]", mShown.toString());
		// The driver is cleared so that the next run answers the tile chooser from its own
		// answers.
		ModalDialog.setDriver(null);
		assertTrue(app.run("insert", "web/home.jsp", "tiles:insert", "tiles:insert", "definition...", "base.page", "OK")
			.endsWith("\n<tiles:insert definition=\"base.page\"/>\n"));
	}

	/**
	 * Searches depth-first for the first JTable under the container and returns null when there is
	 * none.
	 */
	private static JTable findTable(Container c) {
		for (Component child : c.getComponents()) {
			JTable t = child instanceof JTable ? (JTable) child : child instanceof Container ? findTable((Container) child) : null;
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Finds the element by path in the launcher's document, builds its tag editor and returns the
	 * editor of one attribute. The casts require the default editor classes.
	 */
	private DefaultAttrEditor attrEditor(SampleApp app, String page, String path, String attr) throws Exception {
		DocumentElement elem = ElementPath.find(app.launcher().getDocument(page), path);
		return (DefaultAttrEditor) ((DefaultTagEditor) TagEditorFactory.createTagEditor(elem)).getAttrEditor(attr);
	}

	/**
	 * Searches depth-first for a button whose text matches exactly and returns null when no button
	 * matches.
	 */
	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			AbstractButton b = child instanceof Container ? find((Container) child, text) : null;
			if (b != null) return b;
		}
		return null;
	}
}
