// Stand-in for the host IDE framework: analyses the app's Java sources with JDT's ASTParser (bindings on the app's class path).
package com.m7.wide.webapp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

import com.m7.util.FileUtil;
import com.m7.wide.Location;
import com.m7.wide.jwebapp.JavaWebApp;

public class CodeAnalyzer {
	private JavaWebApp mWebApp;
	private Map<String, Object[]> mUnits = new HashMap<String, Object[]>();

	/** A method: its type's name, its name, its parameters' type names. */
	public static class MethodDesc {
		public String mType;
		public String mMethodName;
		public String[] mParamTypes;

		public MethodDesc(String type, String methodName, String[] paramTypes) {
			mType = type;
			mMethodName = methodName;
			mParamTypes = paramTypes == null ? new String[0] : paramTypes;
		}

		public boolean equals(Object o) {
			if (!(o instanceof MethodDesc)) return false;
			MethodDesc d = (MethodDesc) o;
			return String.valueOf(mType).equals(String.valueOf(d.mType)) && mMethodName.equals(d.mMethodName)
				&& Arrays.equals(mParamTypes, d.mParamTypes);
		}

		public int hashCode() {
			return mMethodName.hashCode();
		}

		public String toString() {
			return mType + "." + mMethodName + Arrays.toString(mParamTypes);
		}
	}

	public CodeAnalyzer(JavaWebApp webApp) {
		mWebApp = webApp;
	}

	/** A finder over the body of the method in the app's sources; null when the source or a body is missing. */
	public MethodTypeFinder createTypeFinder(MethodDesc method, WebApp webApp) {
		TypeDeclaration type = getTypeDeclaration(method.mType);
		MethodDeclaration decl = type == null ? null : findMethod(type, method);
		return decl == null || decl.getBody() == null ? null : new MethodTypeFinder(decl);
	}

	/** The source file of a top-level type of the project's source folder. */
	public File getSourceFile(String typeName) {
		if (typeName == null) return null;
		return new File(mWebApp.getProject().getJavaSourceFolder(), typeName.replace('.', '/') + ".java");
	}

	/** The parsed source of the type, with bindings; null when there is no source. */
	public synchronized CompilationUnit getCompilationUnit(String typeName) {
		File file = getSourceFile(typeName);
		if (file == null || !file.exists()) return null;
		Object[] cached = mUnits.get(typeName);
		if (cached != null && cached[0].equals(file.lastModified())) return (CompilationUnit) cached[1];
		String source;
		try {
			source = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			return null;
		}
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options);
		parser.setCompilerOptions(options);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setResolveBindings(true);
		parser.setBindingsRecovery(true);
		List<String> cp = new ArrayList<String>();
		for (File f : mWebApp.getClassPath()) if (f.exists()) cp.add(f.getPath());
		parser.setEnvironment(cp.toArray(new String[0]), new String[] { mWebApp.getProject().getJavaSourceFolder().getPath() },
			new String[] { "UTF-8" }, true);
		parser.setUnitName("/" + typeName.replace('.', '/') + ".java");
		parser.setSource(source.toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		mUnits.put(typeName, new Object[] { file.lastModified(), unit });
		return unit;
	}

	public TypeDeclaration getTypeDeclaration(String typeName) {
		CompilationUnit unit = getCompilationUnit(typeName);
		if (unit == null) return null;
		String simple = typeName.substring(typeName.lastIndexOf('.') + 1);
		for (Object t : unit.types()) {
			if (t instanceof TypeDeclaration && ((AbstractTypeDeclaration) t).getName().getIdentifier().equals(simple))
				return (TypeDeclaration) t;
		}
		return null;
	}

	private static MethodDeclaration findMethod(TypeDeclaration type, MethodDesc method) {
		for (MethodDeclaration m : type.getMethods()) {
			if (!m.getName().getIdentifier().equals(method.mMethodName) || m.parameters().size() != method.mParamTypes.length) continue;
			boolean same = true;
			for (int i = 0; i < method.mParamTypes.length && same; i++) {
				SingleVariableDeclaration p = (SingleVariableDeclaration) m.parameters().get(i);
				ITypeBinding b = p.getType().resolveBinding();
				String name = b != null ? b.getErasure().getQualifiedName() : p.getType().toString();
				String want = method.mParamTypes[i];
				same = name.equals(want) || want.endsWith("." + name);
			}
			if (same) return m;
		}
		return null;
	}

	/** The place of a type's name, or of its method's name, in the type's source; the type's class file when it has no source. */
	public Location locate(String typeName, String methodName) {
		TypeDeclaration type = getTypeDeclaration(typeName);
		if (type == null) {
			File cls = new File(mWebApp.getContentRoot(), "WEB-INF/classes/" + String.valueOf(typeName).replace('.', '/') + ".class");
			return cls.exists() ? new Location(FileUtil.getFileUrl(cls), 0, 0) : null;
		}
		Location loc = new Location(FileUtil.getFileUrl(getSourceFile(typeName)), type.getName().getStartPosition(), type.getName().getLength());
		if (methodName != null) {
			for (MethodDeclaration m : type.getMethods()) {
				if (m.getName().getIdentifier().equals(methodName)) {
					loc.setOffset(m.getName().getStartPosition());
					loc.setLength(m.getName().getLength());
					break;
				}
			}
		}
		return loc;
	}

	static String typeName(ITypeBinding b) {
		return b == null ? null : b.isNullType() ? "<null>" : b.getErasure().getQualifiedName();
	}

	static String[] paramTypes(IMethodBinding b) {
		ITypeBinding[] params = b.getMethodDeclaration().getParameterTypes();
		String[] names = new String[params.length];
		for (int i = 0; i < params.length; i++) names[i] = typeName(params[i]);
		return names;
	}
}
