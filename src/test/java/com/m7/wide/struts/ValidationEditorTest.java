/*
 * Runs the validation editor through SampleApp commands (open, insert, edit and validate) on a
 * sample application in a fresh temporary directory, and compares the text each command prints.
 * Where a command opens dialogs, a driver set with ModalDialog.setDriver answers them in place of
 * a user. The driver checks the dialog's type or user object, reads or changes its page or editor,
 * and returns a boolean. Plain answers can also be passed as extra command arguments, or applied
 * to a page through Answers. Each test installs its own driver, and noDriver removes it after the
 * test.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.jstudio.bind.CheckedVariablesTree;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.jstudio.util.MapKeyList;
import com.m7.wide.jstudio.util.MultiChoiceDialog;
import com.m7.wide.jwebapp.ui.SelectMethodDialog;
import com.m7.wide.launcher.Answers;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.struts.validation.field.FieldTagEditor;

/** The validation file editor, its wizards and tag editors, run as the launcher runs them. */
class ValidationEditorTest {
	/**
	 * JUnit gives each test its own directory, so the replace calls of one test never change the
	 * files another test's SampleApp works on.
	 */
	@TempDir
	Path dir;

	/**
	 * The validation file's path inside the sample app, as the commands take it and as they print
	 * it back after saving.
	 */
	private static final String VALIDATION = "web/WEB-INF/validation.xml";

	@AfterEach
	void noDriver() {
		// setDriver is static, so without this reset a driver installed by one test would still
		// answer the dialogs of the tests run after it.
		ModalDialog.setDriver(null);
	}

	/** The first component of the class in the container, depth first. */
	static <T> T find(Component c, Class<T> cls) {
		// The component itself is tested before its children, so a matching container wins over
		// matches inside it; the result is null when nothing in the tree matches.
		if (cls.isInstance(c)) return cls.cast(c);
		// Only containers recurse, and their children are searched in container order.
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) {
			T t = find(child, cls);
			if (t != null) return t;
		}
		return null;
	}

	@Test
	void openShowsFormsAndValidators() throws Exception {
		SampleApp app = new SampleApp(dir);
		String text = app.run("open", VALIDATION);
		// The output lists the editor's buttons and tabs, with the shown tab marked, then the tree
		// indented two spaces per level.
		assertTrue(text.contains("editor com.m7.wide.struts.validation.editor.ValidationConfigEditor\nbutton: Print\ntab: Forms (shown)\n"), text);
		assertTrue(text.contains("    - Forms\n      - itemForm\n        - title\n"), text);
		assertTrue(text.contains("tab: Validators\n"), text);
		// The rules file opens in the same editor, but on the Validators tab.
		text = app.run("open", "web/WEB-INF/validator-rules.xml");
		assertTrue(text.contains("tab: Validators (shown)\n"), text);
		assertTrue(text.contains("      - required\n      - minlength\n      - mask\n      - email\n"), text);
		// The third argument selects one element by name and attribute; (?s) lets .* cross lines,
		// so only the shown tab and the selected node's line are checked.
		text = app.run("open", "web/WEB-INF/validator-rules.xml", "validator[name=minlength]");
		assertTrue(text.matches("(?s).*tab: Validators \\(shown\\)\n.*  field: minlength\n.*"), text);
	}

	@Test
	void insertFormPicksABeanAndItsFields() throws Exception {
		SampleApp app = new SampleApp(dir);
		// This adds a second DynaValidatorForm bean that has no validation form yet; itemForm
		// already has one, so the wizard's bean list offers only userForm.
		app.replace("web/WEB-INF/struts-config.xml", "  </form-beans>", "    <form-bean name=\"userForm\" type=\"org.apache.struts.validator.DynaValidatorForm\">\n"
			+ "      <form-property name=\"email\" type=\"java.lang.String\"/>\n      <form-property name=\"age\" type=\"java.lang.Integer\"/>\n"
			+ "    </form-bean>\n  </form-beans>");
		// One driver serves both the wizard and the validator choice dialog that the wizard opens
		// from its last page.
		ModalDialog.setDriver(d -> {
			if (d instanceof MultiChoiceDialog) {
				((MultiChoiceDialog) d).getCheckedList().setChecked("required", true);
				return true;
			}
			WizardDialog w = (WizardDialog) d;
			MapKeyList beans = find(w.getCurrentPage(), MapKeyList.class);
			assertEquals("[userForm]", beans.getKeys().toString());
			beans.setSelectedValue("userForm", false);
			// Leaving the bean page reaches the field page, where email is checked; two more moves
			// reach the page with the validators link.
			w.next();
			find(w.getCurrentPage(), CheckedVariablesTree.class).setChecked("email", true);
			w.next();
			w.next();
			// Following the link opens a MultiChoiceDialog, which reaches this same driver and
			// gets required checked.
			new Answers(new String[] { "Add validators..." }, System.out).apply(w.getCurrentPage(), null);
			// finish runs the wizard's work, and its result becomes the driver's answer.
			return w.finish();
		});
		assertEquals("saved web/WEB-INF/validation.xml\n<form name=\"userForm\">\n      <field property=\"email\" depends=\"required\"/>\n    </form>\n",
			app.run("insert", VALIDATION, "formset", "form"));
		// The new field depends on required but gives no arg0, so validate reports the field's
		// line.
		assertEquals("web/WEB-INF/validation.xml:16: error: The message of validator \"required\" shows argument 0, which the field does not give.\n",
			app.run("validate", VALIDATION));
	}

	@Test
	void addFieldsGivesEachAnArg0AfterTheProjectPattern() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The trailing answer sets the project's key pattern; ${form}.${field} gives
		// itemForm.count for field count of form itemForm, and the pattern is kept in
		// project.properties.
		String out = app.run("insert", VALIDATION, "form", "field", "count", "Key pattern=${form}.${field}");
		assertTrue(out.endsWith("\nsaved web/WEB-INF/validation.xml\n<field property=\"count\">\n        <arg position=\"0\" key=\"itemForm.count\"/>\n      </field>\n"), out);
		assertTrue(app.read("project.properties").contains("struts.validationFramework.arg0=${form}.${field}"));
	}

	@Test
	void nothingToInsertOutsideAFormOrWithoutAFreeBean() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Under formset there is no form to hold a field, so this insert ends cancelled.
		assertTrue(app.run("insert", VALIDATION, "formset", "field", "count").endsWith("\ncancelled\n"));
		List<String> messages = new ArrayList<String>();
		ModalDialog.setDriver(d -> {
			messages.add(((WizardDialog) d).getCurrentPage().getMessage());
			return ((WizardDialog) d).finish();
		});
		// With every bean already holding a form, the run prints only cancelled, and the one
		// wizard message recorded states the reason.
		assertEquals("cancelled\n", app.run("insert", VALIDATION, "formset", "form"));
		assertEquals("[Every Validator form bean of this module has a validation form already.]", messages.toString());
	}

	@Test
	void fieldEditorEditsVarsValidatorsAndMessages() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Once mask depends on required, checking only mask later still leaves required in
		// depends.
		app.replace("web/WEB-INF/validator-rules.xml", "depends=\"\" msg=\"errors.mask\"", "depends=\"required\" msg=\"errors.mask\"");
		// ListDialogs take these keys in order: the first picks the arg0 key from the required
		// message's link, the second picks the required message key in its custom editor.
		Iterator<String> keys = Arrays.asList("prompt.password", "errors.email").iterator();
		ModalDialog.setDriver(d -> {
			if (d instanceof ListDialog) ((ListDialog) d).setSelected(keys.next());
			if (d instanceof MultiChoiceDialog) ((MultiChoiceDialog) d).getCheckedList().setChecked(Arrays.asList("mask"));
			// Dialogs opened from inside the field editor are accepted as the checks above left
			// them; only the field editor itself is inspected and changed.
			if (!(d.getUserObject() instanceof FieldTagEditor)) return true;
			FieldTagEditor editor = (FieldTagEditor) d.getUserObject();
			assertTrue(((DefaultAttrEditor) editor.getAttrEditor("property")).getEnumeration().containsAll(Arrays.asList("title", "count")));
			// The minlength message is shown with the field's arg0 filled in, so it follows the
			// arg0 key.
			assertEquals("User name can not be less than 3 characters.", text(editor, "minlength_msg"));
			HyperlinkListener requiredMsg = (HyperlinkListener) editor.getAttrEditor("required_msg");
			// Activating link 0 of the required message picks prompt.password as the new arg0 key,
			// and the minlength message changes with it.
			requiredMsg.hyperlinkUpdate(new HyperlinkEvent(d, HyperlinkEvent.EventType.ACTIVATED, null, "0"));
			assertEquals("Password can not be less than 3 characters.", text(editor, "minlength_msg"));
			((DefaultAttrEditor) editor.getAttrEditor("required_msg")).runCustomEditor();
			// This leaves only mask checked; required stays because mask now depends on it, which
			// gives depends mask,required.
			new Answers(new String[] { "Edit validators..." }, System.out).apply(d.getContent(), null);
			// Var values are edited through attributes named _var_ plus the var name; the saved
			// field gets a var element for mask.
			editor.setAttrEditorValue("_var_mask", new AttributeValue("^[a-z]+$"));
			return true;
		});
		assertEquals("saved web/WEB-INF/validation.xml\n<field property=\"title\" depends=\"mask,required\">\n        <msg key=\"errors.email\" name=\"required\"/>\n"
			+ "        <arg0 key=\"prompt.password\"/>\n        <var>\n          <var-name>mask</var-name>\n          <var-value>^[a-z]+$</var-value>\n"
			+ "        </var>\n      </field>\n", app.run("edit", VALIDATION, "field"));
	}

	@Test
	void answersFollowTheValidatorsLinkAndUncheckThem() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.replace("web/WEB-INF/validator-rules.xml", "</global>", "<validator name=\"intRange\" classname=\"C\" method=\"m\" msg=\"errors.range\"/>"
			+ "<validator name=\"floatRange\" classname=\"C\" method=\"m\" msg=\"errors.range\"/></global>");
		app.replace(VALIDATION, "</form>", "<field property=\"count\" depends=\"intRange,floatRange\"><var><var-name>min</var-name><var-value>1</var-value></var></field></form>");
		// These answers follow the Validators link and uncheck required and minlength, so title
		// keeps only its arg0.
		String out = app.run("edit", VALIDATION, "field", "Edit validators...", "required", "minlength", "OK");
		assertTrue(out.contains("  field: Field \"title\" has no validator yet.\n"), out);
		assertTrue(out.endsWith("<field property=\"title\">\n        <arg0 key=\"prompt.username\"/>\n      </field>\n"), out);
		// a var that a validator still on the field declares stays
		out = app.run("edit", VALIDATION, "field[property=count]", "Edit validators...", "floatRange", "OK");
		assertTrue(out.contains("<field property=\"count\" depends=\"intRange\">\n      <var>\n        <var-name>min</var-name>\n"), out);
	}

	@Test
	void validatorEditorPicksItsMethod() throws Exception {
		SampleApp app = new SampleApp(dir);
		ModalDialog.setDriver(d -> {
			if (d instanceof SelectMethodDialog) {
				SelectMethodDialog methods = (SelectMethodDialog) d;
				// The method chooser offers only methods that return a value.
				assertTrue(methods.getMethods().stream().noneMatch(m -> m.getReturnType() == void.class));
				methods.setSelectedMethod(methods.getMethods().stream().filter(m -> m.getName().equals("validateEmail")).findFirst().get());
				return true;
			}
			DefaultAttrEditor method = (DefaultAttrEditor) ((DefaultTagEditor) d.getUserObject()).getAttrEditor("_method");
			// Before the custom editor runs, the attribute shows the simple class name and method;
			// afterwards it shows the method picked above, and methodParams are saved unchanged.
			assertEquals("FieldChecks.validateMask", ((JTextField) method.getEditorComponent()).getText());
			method.runCustomEditor();
			assertEquals("FieldChecks.validateEmail", ((JTextField) method.getEditorComponent()).getText());
			return true;
		});
		assertEquals("saved web/WEB-INF/validator-rules.xml\n<validator name=\"mask\" classname=\"org.apache.struts.validator.FieldChecks\" method=\"validateEmail\"\n"
			+ "      methodParams=\"java.lang.Object,org.apache.commons.validator.ValidatorAction,org.apache.commons.validator.Field,"
			+ "org.apache.struts.action.ActionMessages,org.apache.commons.validator.Validator,javax.servlet.http.HttpServletRequest\"\n      depends=\"\" msg=\"errors.mask\"/>\n",
			app.run("edit", "web/WEB-INF/validator-rules.xml", "validator[name=mask]"));
	}

	@Test
	void argAndMsgKeysNotInTheBundleAreNoResource() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.replace(VALIDATION, "<arg0 key=\"prompt.username\"/>", "<arg0 key=\"x\"/>");
		// Title is not a bundle key, so the saved arg0 is marked resource="false".
		assertTrue(app.run("edit", VALIDATION, "field/arg0", "key=Title").endsWith("\nsaved web/WEB-INF/validation.xml\n<arg0 key=\"Title\" resource=\"false\"/>\n"));
		ModalDialog.setDriver(d -> {
			DefaultTagEditor editor = (DefaultTagEditor) d.getUserObject();
			// For arg1 the only key offered is the var reference ${var:minlength}; a bundle key
			// set by hand, prompt.password, is saved without a resource attribute.
			assertEquals("[${var:minlength}]", ((DefaultAttrEditor) editor.getAttrEditor("key")).getEnumeration().toString());
			editor.setAttrEditorValue("key", new AttributeValue("prompt.password"));
			return true;
		});
		assertEquals("saved web/WEB-INF/validation.xml\n<arg1 name=\"minlength\" key=\"prompt.password\"/>\n", app.run("edit", VALIDATION, "field/arg1"));
	}

	private static String text(FieldTagEditor editor, String name) {
		// Tags and whitespace runs become single spaces, then the spaces are collapsed and
		// trimmed; for example, "<html><b>User</b>\n name</html>" becomes "User name".
		return ((JTextComponent) ((DefaultAttrEditor) editor.getAttrEditor(name)).getEditorComponent()).getText().replaceAll("<[^>]*>|\\s+", " ").replaceAll(" +", " ").trim();
	}
}
