// Stand-in for the host IDE framework: makes the tag that shows a value, and finds the binder of a resource, through the plug-ins' binders.
package com.m7.wide.mldoc;

import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.WebAppPlugin;

public class BindingUtil {
	/** The first plug-in binder's tag for the value; else on a JSP page an expression of it; else null. */
	public static DocumentElement createValRefElem(ValueReference ref, Document doc, DocumentElement elem) {
		String type = doc.getMetaData().getDocumentType();
		for (WebAppPlugin p : doc.getWebApp().getPlugins()) {
			DocumentBinder b = p.getDocBinder(type);
			if (b != null && b.canBindToValRef(elem, ref)) return b.createValRefElem(ref, doc, elem);
		}
		if (!"text/jsp".equals(type)) return null;
		StringBuilder expr = new StringBuilder(ref.getVariable().getName());
		if (ref.getFieldName() != null && ref.getFieldName().length() > 0)
			for (String step : ref.getFieldName().split("\\.")) expr.append(".get").append(com.m7.util.StringUtil.initUpper(step)).append("()");
		return new TextElem(doc, DocumentElement.SCRIPT, "<%= " + expr + " %>");
	}

	/** The first plug-in binder that can bind the element to a resource (a message of a bundle); null when none can. */
	public static DocumentBinder getRsrcBinder(DocumentElement elem) {
		Document doc = elem.getDocument();
		for (WebAppPlugin p : doc.getWebApp().getPlugins()) {
			DocumentBinder b = p.getDocBinder(doc.getMetaData().getDocumentType());
			if (b != null && b.canBindToRsrc(elem)) return b;
		}
		return null;
	}
}
