// Stand-in for the host IDE framework: makes a tag's editor, of the class its .tlei names.
package com.m7.wide.tagedit;

import com.m7.wide.LogMgr;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagDefinition;

public class TagEditorFactory {
	public static TagEditor createTagEditor(DocumentElement elem) {
		TagDefinition def = elem.getTagDefinition();
		TagEditInfo info = new TagEditInfo(def);
		String className = def == null ? null : def.getTagEditorClassName();
		if (className != null) {
			try {
				return (TagEditor) Class.forName(className).getConstructor(DocumentElement.class, TagEditInfo.class).newInstance(elem, info);
			}
			catch (java.lang.reflect.InvocationTargetException e) {
				throw new RuntimeException("cannot make tag editor " + className, e.getCause());
			}
			catch (ReflectiveOperationException e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot make tag editor " + className, e);
			}
		}
		return new DefaultTagEditor(elem, info);
	}
}
