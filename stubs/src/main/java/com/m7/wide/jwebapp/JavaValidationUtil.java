// Stand-in for the host IDE framework: checks of Java type names in documents.
package com.m7.wide.jwebapp;

import java.util.List;

import com.m7.wide.FileMessage;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.ValidationUtil;

public class JavaValidationUtil {
	/** Reports a class name that the web app has no class of. */
	public static void validateType(TagElem elem, String className, List errors) {
		if (!ValidationUtil.couldValidate(className)) return;
		JavaWebApp webApp = (JavaWebApp) elem.getDocument().getWebApp();
		String name = className.trim();
		if (name.endsWith("[]") || name.indexOf('.') < 0 && Character.isLowerCase(name.charAt(0))) return;
		if (!webApp.hasClass(name))
			errors.add(new ElementMessage(elem, "Cannot find class \"" + name + "\".", FileMessage.WANNABE_ERROR));
	}
}
