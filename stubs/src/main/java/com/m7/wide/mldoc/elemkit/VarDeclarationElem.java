// Stand-in for the host IDE framework: an element that declares page variables.
package com.m7.wide.mldoc.elemkit;

import com.m7.wide.webapp.Variable;

public interface VarDeclarationElem {
	int getCountVariables();

	Variable getVariable(int index);
}
