// Stand-in for the host IDE framework: a Java type of a project and its parsed source (JDT's AST on the app's class path).
package com.m7.wide.eclipse;

import java.io.File;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.TypeDeclaration;

import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.CodeAnalyzer;

/**
 * Without a workspace the Java model objects are small stand-ins: the IType carries the type's
 * names, its ICompilationUnit the source file (getResource().getLocation()).
 */
public class EclipseJavaTypeRetriever {
	private String mClassName;
	private CodeAnalyzer mAnalyzer;

	public EclipseJavaTypeRetriever(String className, File projectFolder) {
		mClassName = className;
		WebProject project = Util.getWebProject(projectFolder);
		mAnalyzer = project == null ? null : ((JavaWebApp) project.getWebApp(0)).getCodeAnalyzer();
	}

	/** The type, when the project has its class or source; else null. */
	public IType getJavaType() {
		if (mAnalyzer == null) return null;
		WebProject project = null;
		boolean exists = getTypeDeclaration() != null;
		if (!exists) {
			File f = mAnalyzer.getSourceFile(mClassName);
			exists = f != null && f.exists();
		}
		if (!exists) return null;
		final String name = mClassName;
		// Only the listed IType methods answer, others throw UnsupportedOperationException, and
		// equals holds only for this same proxy, unlike Eclipse's Java model, whose types support
		// the whole interface and compare by name and parent.
		return (IType) Proxy.newProxyInstance(IType.class.getClassLoader(), new Class[] { IType.class }, (proxy, m, args) -> {
			switch (m.getName()) {
				case "getFullyQualifiedName": return name;
				case "getElementName": return name.substring(name.lastIndexOf('.') + 1);
				case "getCompilationUnit": return getCompilationUnit();
				case "exists": return true;
				case "hashCode": return name.hashCode();
				case "equals": return args[0] == proxy;
				case "toString": return name;
				default: throw new UnsupportedOperationException("IType." + m.getName() + " needs Eclipse");
			}
		});
	}

	public TypeDeclaration getTypeDeclaration() {
		return mAnalyzer == null ? null : mAnalyzer.getTypeDeclaration(mClassName);
	}

	public CompilationUnit getCompilationUnitNode() {
		return mAnalyzer == null ? null : mAnalyzer.getCompilationUnit(mClassName);
	}

	/** The source file's compilation unit, or null when the type has no source. */
	public ICompilationUnit getCompilationUnit() {
		final File source = mAnalyzer == null ? null : mAnalyzer.getSourceFile(mClassName);
		if (source == null || !source.exists()) return null;
		// The resource answers only getLocation and toString, and the unit only getResource and
		// toString; other calls throw.
		final IResource resource = (IResource) Proxy.newProxyInstance(IResource.class.getClassLoader(), new Class[] { IResource.class },
			(proxy, m, args) -> {
				if (m.getName().equals("getLocation")) return new Path(source.getAbsolutePath());
				if (m.getName().equals("toString")) return source.toString();
				throw new UnsupportedOperationException("IResource." + m.getName() + " needs Eclipse");
			});
		return (ICompilationUnit) Proxy.newProxyInstance(ICompilationUnit.class.getClassLoader(), new Class[] { ICompilationUnit.class },
			(proxy, m, args) -> {
				if (m.getName().equals("getResource")) return resource;
				if (m.getName().equals("toString")) return source.toString();
				throw new UnsupportedOperationException("ICompilationUnit." + m.getName() + " needs Eclipse");
			});
	}
}
