// Stand-in for the host IDE framework: a document whose elements can use page variables.
package com.m7.wide.mldoc.elemkit;

import java.util.List;

import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.webapp.Variable;

public interface VariableScope {
	/** The variables an element can use: the plug-ins' external ones and those declared before it. */
	List<Variable> getVariables(DocumentElement at);

	/** The variable of the name visible at the element, or null. */
	Variable getVariable(String name, DocumentElement at);
}
