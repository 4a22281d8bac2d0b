// Stand-in for the host IDE framework: checks shared by documents' validators.
package com.m7.wide.mldoc;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.m7.util.UrlUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;

public class ValidationUtil {
	/** Whether a value can be checked: not empty and no runtime expression. */
	public static boolean couldValidate(String value) {
		return value != null && value.trim().length() > 0 && !value.contains("<%") && !value.contains("${") && !value.contains("#{");
	}

	/** Reports the children of the class whose attribute repeats an earlier child's. */
	public static void validateDuplicate(DocumentElement parent, Class childClass, String attrName, List errors) {
		validateDuplicate(ElementIteratorUtil.getTags(childClass, parent), attrName, new HashMap(), errors);
	}

	/** Reports tags whose attribute value is already in seen (with errors null, only fills seen). */
	public static void validateDuplicate(List tags, String attrName, Map seen, List errors) {
		for (Object o : tags) {
			DocumentElement tag = (DocumentElement) o;
			String value = ElementUtil.getFixedAttrValue(tag, attrName);
			if (value == null) continue;
			if (seen.containsKey(value)) {
				if (errors != null) errors.add(new ElementMessage(tag,
					"Duplicate " + attrName + " \"" + value + "\".", FileMessage.WANNABE_ERROR));
			}
			else seen.put(value, tag);
		}
	}

	/** Reports a URI of the web app whose file does not exist. */
	public static void validateUri(DocumentElement elem, String uri, URL baseUrl, List errors) {
		if (!couldValidate(uri) || UrlUtil.isRemote(uri)) return;
		String path = uri;
		int q = path.indexOf('?');
		if (q >= 0) path = path.substring(0, q);
		int hash = path.indexOf('#');
		if (hash >= 0) path = path.substring(0, hash);
		if (path.length() == 0) return;
		Document doc = elem.getDocument();
		URL url = baseUrl != null ? UrlUtil.resolveUri(baseUrl, path) : doc.getWebApp().resolveUri(doc.getDocumentUrl(), path);
		File file = UrlUtil.getUrlFile(url);
		if (file != null && !file.exists())
			errors.add(new ElementMessage(elem, "Cannot find \"" + uri + "\".", FileMessage.WANNABE_ERROR));
	}

	/** Reports a property path that the variable's type does not have. */
	public static void validateValueRef(DocumentElement elem, ValueReference ref, List errors) {
		if (ref == null || ref.isUnknownVar() || ref.getFieldName() == null || ref.getFieldName().length() == 0) return;
		DataType type = ref.getVariable().getType();
		if (type.isUnknown() || !ref.getVariable().isValidation()) return;
		if (ref.getField() == null)
			errors.add(new ElementMessage(elem, "Unknown property \"" + ref.getFieldName() + "\" of \""
				+ ref.getVariable().getName() + "\" (" + type.getName() + ").", FileMessage.WANNABE_ERROR));
	}

	/** Reports a message key that the bundle (by its base name, null for the plug-in's default) lacks. */
	public static void validateResourceRef(DocumentElement elem, String bundleBaseName, String key, String pluginType, List errors) {
		if (!couldValidate(key)) return;
		Document doc = elem.getDocument();
		String baseName = DocumentUtil.getBaseName(doc, bundleBaseName, pluginType);
		if (baseName == null) return;
		if (DocumentUtil.getResourceValue(doc, baseName, key, pluginType) == null)
			errors.add(new ElementMessage(elem, "Cannot find key \"" + key + "\" in bundle \"" + baseName + "\".", FileMessage.WARNING));
	}
}
