// Stand-in for the host IDE framework: the value of a String constant that a qualified name names.
package com.m7.wide.eclipse.jsp;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.QualifiedName;

public class JDTMethodTypeFinder {
	/** The constant's value from the name's binding; null when it has none. */
	public static String getConstValue(IJavaProject project, QualifiedName name) {
		if (name.resolveBinding() instanceof IVariableBinding) {
			Object v = ((IVariableBinding) name.resolveBinding()).getConstantValue();
			if (v instanceof String) return (String) v;
		}
		Object v = name.resolveConstantExpressionValue();
		return v instanceof String ? (String) v : null;
	}
}
