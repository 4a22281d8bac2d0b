// Stand-in for the host IDE framework: makes an attribute's editor, of the class its .tlei names.
package com.m7.wide.tagedit;

import com.m7.wide.LogMgr;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

public class AttrEditorFactory {
	public static AttrEditor createAttrEditor(DocumentElement elem, TagAttribute ta) {
		String className = ta.getEditorClassName();
		if (className != null) {
			try {
				return (AttrEditor) Class.forName(className).getConstructor(DocumentElement.class, TagAttribute.class).newInstance(elem, ta);
			}
			catch (ReflectiveOperationException e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot make attribute editor " + className, e);
			}
		}
		return new DefaultAttrEditor(elem, ta);
	}
}
