// Stand-in for the host IDE framework: a variable that code outside the page (an action) puts in a scope.
package com.m7.wide.webapp;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import com.m7.wide.Marker;

public class ExternalVariable extends Variable {
	public ExternalVariable(String name, DataType type, int scope) {
		super(name, type, scope);
	}

	/** Where the variable is set. */
	public Marker[] getDefinitionMarkers() {
		return new Marker[0];
	}

	/** The Java types that set it. */
	public List getTypesDefinedIn() {
		return Collections.EMPTY_LIST;
	}

	/** The files that declare it. */
	public List<URL> getFilesDefinedIn() {
		return Collections.emptyList();
	}

	/** Whether a change of the file changes the variable's type. */
	public boolean checkTypeChange(URL url) {
		return false;
	}
}
