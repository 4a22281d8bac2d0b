// Stand-in for the host IDE framework: an Eclipse IProject over a web project's folder (the members delegates use).
package com.m7.wide.eclipse;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

import com.m7.wide.project.WebProject;

/** getName, getLocation, exists, isOpen and equality; the rest of IProject is not there. */
public class ProjectAdapter {
	public static IProject toIProject(WebProject project) {
		File folder = project.getProjectFolder();
		// Two adapters of one folder are never equal, unlike Eclipse's projects, which compare by
		// path; other IProject calls throw.
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class, WebProjectHolder.class },
			(proxy, method, args) -> {
				switch (method.getName()) {
					case "getName": return folder.getName();
					case "getLocation": return new Path(folder.getAbsolutePath());
					case "exists": case "isOpen": case "isAccessible": return true;
					case "getWebProject": return project;
					case "hashCode": return folder.hashCode();
					case "equals": return args[0] == proxy;
					case "toString": return "project " + folder;
					default: throw new UnsupportedOperationException("IProject." + method.getName() + " needs Eclipse");
				}
			});
	}

	/** The web project of an adapter. */
	public static WebProject getWebProject(IProject project) {
		return project instanceof WebProjectHolder ? ((WebProjectHolder) project).getWebProject() : null;
	}

	/** What the adapter carries. */
	public interface WebProjectHolder {
		WebProject getWebProject();
	}
}
