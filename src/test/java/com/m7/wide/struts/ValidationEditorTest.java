package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.swing.ActionLabel;
import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.jstudio.bind.CheckedVariablesTree;
import com.m7.wide.jstudio.util.MapKeyList;
import com.m7.wide.jstudio.util.MultiChoiceDialog;

/** The validation file editor, its wizards and tag editors, run as the launcher runs them. */
class ValidationEditorTest {
	@TempDir
	Path dir;

	private static final String VALIDATION = "web/WEB-INF/validation.xml";

	@AfterEach
	void noDriver() {
		ModalDialog.setDriver(null);
	}

	/** The first component of the class in the container, depth first. */
	static <T> T find(Component c, Class<T> cls) {
		if (cls.isInstance(c)) return cls.cast(c);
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
		assertTrue(text.contains("editor com.m7.wide.struts.validation.editor.ValidationConfigEditor\ntab: Forms (shown)\n"), text);
		assertTrue(text.contains("    - Forms\n      - itemForm\n        - title\n"), text);
		assertTrue(text.contains("tab: Validators\n"), text);
		text = app.run("open", "web/WEB-INF/validator-rules.xml");
		assertTrue(text.contains("tab: Validators (shown)\n"), text);
		assertTrue(text.contains("      - required\n      - minlength\n      - mask\n      - email\n"), text);
	}

	@Test
	void insertFormPicksABeanAndItsFields() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.replace("web/WEB-INF/struts-config.xml", "  </form-beans>", "    <form-bean name=\"userForm\" type=\"org.apache.struts.validator.DynaValidatorForm\">\n"
			+ "      <form-property name=\"email\" type=\"java.lang.String\"/>\n      <form-property name=\"age\" type=\"java.lang.Integer\"/>\n"
			+ "    </form-bean>\n  </form-beans>");
		ModalDialog.setDriver(d -> {
			if (d instanceof MultiChoiceDialog) {
				((MultiChoiceDialog) d).getCheckedList().setChecked("required", true);
				return true;
			}
			WizardDialog w = (WizardDialog) d;
			MapKeyList beans = find(w.getCurrentPage(), MapKeyList.class);
			assertEquals("[userForm]", beans.getKeys().toString());
			beans.setSelectedValue("userForm", false);
			w.next();
			find(w.getCurrentPage(), CheckedVariablesTree.class).setChecked("email", true);
			w.next();
			w.next();
			find(w.getCurrentPage(), ActionLabel.class).click();
			return w.finish();
		});
		assertEquals("saved web/WEB-INF/validation.xml\n<form name=\"userForm\">\n      <field property=\"email\" depends=\"required\"/>\n    </form>\n",
			app.run("insert", VALIDATION, "formset", "form"));
		assertEquals("web/WEB-INF/validation.xml:16: error: The message of validator \"required\" shows argument 0, which the field does not give.\n",
			app.run("validate", VALIDATION));
	}

	@Test
	void addFieldsGivesEachAnArg0AfterTheProjectPattern() throws Exception {
		SampleApp app = new SampleApp(dir);
		ModalDialog.setDriver(d -> {
			WizardDialog w = (WizardDialog) d;
			find(w.getCurrentPage(), CheckedVariablesTree.class).setChecked("count", true);
			w.next();
			find(w.getCurrentPage(), JTextField.class).setText("${form}.${field}");
			w.next();
			w.next();
			return w.finish();
		});
		assertEquals("saved web/WEB-INF/validation.xml\n<field property=\"count\">\n        <arg position=\"0\" key=\"itemForm.count\"/>\n      </field>\n",
			app.run("insert", VALIDATION, "form", "field"));
		assertTrue(app.read("project.properties").contains("struts.validationFramework.arg0=${form}.${field}"));
		assertEquals("", app.run("validate", VALIDATION));
	}
}
