// Stand-in for the host IDE framework: what a method body calls, found in its JDT syntax tree.
package com.m7.wide.webapp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.ThisExpression;

public class MethodTypeFinder {
	private MethodDeclaration mMethod;

	/** A call found: the method searched for, the first argument's constant value, the second's types. */
	public static class MethodParam {
		public Collection<String> mTypes = new ArrayList<String>();
		public CodeAnalyzer.MethodDesc mSearchFor;
		public String mValue;
	}

	MethodTypeFinder(MethodDeclaration method) {
		mMethod = method;
	}

	/**
	 * The calls of any of the methods whose receiver is of the method's type (or that the type
	 * declares) and whose first argument is a constant string.
	 */
	public Collection<MethodParam> getMethodCalls(final CodeAnalyzer.MethodDesc[] searchFor) {
		final List<MethodParam> result = new ArrayList<MethodParam>();
		mMethod.getBody().accept(new ASTVisitor() {
			public boolean visit(MethodInvocation call) {
				IMethodBinding b = call.resolveMethodBinding();
				if (b == null) return true;
				Expression receiver = call.getExpression();
				String receiverType = receiver == null ? null : CodeAnalyzer.typeName(receiver.resolveTypeBinding());
				String declaring = CodeAnalyzer.typeName(b.getDeclaringClass());
				CodeAnalyzer.MethodDesc match = null;
				for (CodeAnalyzer.MethodDesc sf : searchFor) {
					if (!sf.mMethodName.equals(b.getName()) || !java.util.Arrays.equals(sf.mParamTypes, CodeAnalyzer.paramTypes(b))) continue;
					if (sf.mType.equals(receiverType)) {
						match = sf;
						break;
					}
					if (match == null && sf.mType.equals(declaring)) match = sf;
				}
				if (match != null && call.arguments().size() >= 2) {
					Object value = ((Expression) call.arguments().get(0)).resolveConstantExpressionValue();
					if (value instanceof String) {
						MethodParam p = new MethodParam();
						p.mSearchFor = match;
						p.mValue = (String) value;
						ITypeBinding t = ((Expression) call.arguments().get(1)).resolveTypeBinding();
						p.mTypes.add(t == null ? "<null>" : CodeAnalyzer.typeName(t));
						result.add(p);
					}
				}
				return true;
			}
		});
		return result;
	}

	/** The methods the body calls on its own object (this, implicit, or super). */
	public Collection<CodeAnalyzer.MethodDesc> getInvokedMethods() {
		final List<CodeAnalyzer.MethodDesc> result = new ArrayList<CodeAnalyzer.MethodDesc>();
		mMethod.getBody().accept(new ASTVisitor() {
			public boolean visit(MethodInvocation call) {
				if (call.getExpression() == null || call.getExpression() instanceof ThisExpression) add(call.resolveMethodBinding());
				return true;
			}

			public boolean visit(SuperMethodInvocation call) {
				add(call.resolveMethodBinding());
				return true;
			}

			private void add(IMethodBinding b) {
				if (b == null || java.lang.reflect.Modifier.isStatic(b.getModifiers())) return;
				CodeAnalyzer.MethodDesc d = new CodeAnalyzer.MethodDesc(CodeAnalyzer.typeName(b.getDeclaringClass()), b.getName(),
					CodeAnalyzer.paramTypes(b));
				if (!result.contains(d)) result.add(d);
			}
		});
		return result;
	}
}
