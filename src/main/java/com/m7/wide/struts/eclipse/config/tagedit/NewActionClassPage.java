package com.m7.wide.struts.eclipse.config.tagedit;

import com.m7.wide.struts.config.ForwardElem;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.CodeGeneration;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;

/**
 * This wizard page will process a forward list and
 * generate equivalent constant strings for them. It
 * will also generate Action execute methods where
 * the execute method code will contain the first
 * forward definition.
 */
class NewActionClassPage extends NewClassWizardPage {

	/**
	 * Simple empty array.
	 */
  private final String[] EMPTY = new String[0];

  /**
   * Names of the Action methods to look for
   */
  private static final String EXECUTE = "execute";
  /**
   * Method name tried when Action has no execute with the expected four parameters.
   */
  private static final String PERFORM = "perform";

  /**
   * Parameter types of the execute method
   */
  private static final String[] PARAMETERS = new String[] {
    "org.apache.struts.action.ActionMapping",
    "org.apache.struts.action.ActionForm",
    "javax.servlet.http.HttpServletRequest",
    "javax.servlet.http.HttpServletResponse"
  };

  /**
   * Indexed by the found method's parameter position; getExecuteMethod only returns methods with
   * exactly four parameters, so every index stays in range.
   */
  private static final String[] PARAMETER_NAMES = new String[] {
    "mapping", "form", "request", "response"
  };

  /**
   * List of ForwardElem; when null, no constants are generated and the hint keeps the placeholder
   * name.
   */
  private List mForwardList;

  public void setForwardList(List list) {
    mForwardList = list;
  }

  protected void createTypeMembers(IType type,
                                   NewTypeWizardPage.ImportsManager imports,
                                   IProgressMonitor monitor) throws
    CoreException {

    // The JDT code-generation preference decides whether a method comment precedes the generated
    // execute.
    boolean addComments = PreferenceConstants.getPreferenceStore().getBoolean(
      PreferenceConstants.CODEGEN_ADD_COMMENTS);
    // Placeholder for the hint; it stays when the list is null or empty and is otherwise replaced
    // by the first forward's constant name.
    String firstKey = "\"forward_name\"";

    // Add the forward fields
    if (mForwardList != null) {
      int n = mForwardList.size();
      for (int i = 0; i < n; i++) {
        ForwardElem forward = (ForwardElem) mForwardList.get(i);
        String forwardName = forward.getForwardName();
        String forwardPath = forward.getForwardPath();

        StringBuffer buf = new StringBuffer();
        buf.append("/* forward ");
        buf.append("name=\"").append(forwardName).append("\" ");
        buf.append("path=\"").append(forwardPath).append("\" ");
        buf.append("*/\n");
        buf.append("private final static ");
        buf.append(imports.addImport("java.lang.String")).append(" ");
        // The constant name is the upper-cased forward name; forward "success" with path "/ok.jsp"
        // gives a comment repeating name and path and then private final static String SUCCESS =
        // "success";
        String key = forwardName.toUpperCase();
        if (i == 0)
          firstKey = key;
        buf.append(key).append(" = ");
        buf.append("\"").append(forwardName).append("\"").append(";\n");
        // Only the last constant is followed by a blank line, separating the constants from
        // execute.
        if (i + 1 == n) {
          buf.append("\n");
        }
        // Each constant is created as its own field with no sibling, so the fields follow the list
        // order.
        type.createField(buf.toString(), null, false, null);
      }
    }

    // Add the standard execute method
    IJavaProject javaProject = type.getJavaProject();

    // execute is looked up first; perform is tried only when no matching execute exists.
    IMethod executeMethod = getExecuteMethod(javaProject, EXECUTE);

    if (executeMethod == null)
      executeMethod = getExecuteMethod(javaProject, PERFORM);

    assert executeMethod != null;

    String returnSig = executeMethod.getReturnType();
    String[] paramTypes = executeMethod.getParameterTypes();
    String[] exceptions = executeMethod.getExceptionTypes();

    StringBuffer buf = new StringBuffer();

    if (addComments) {
      // The found Action method is passed as the overridden method, and the comment uses the fixed
      // parameter names.
      String comment = CodeGeneration.getMethodComment(type.getCompilationUnit(),
        type.getTypeQualifiedName('.'), executeMethod.getElementName(),
        PARAMETER_NAMES, exceptions,
        returnSig, executeMethod, String.valueOf('\n'));
      if (comment != null) {
        buf.append(comment).append('\n');
      }
    }

    buf.append("public ");

    // The return type
    String returnType = Signature.toString(Signature.getElementType(returnSig));
    // getElementType drops any array dimensions before Signature.toString, and addImport gives the
    // name that is written into the source.
    buf.append(imports.addImport(returnType)).append(" ");
    buf.append(executeMethod.getElementName()).append(" (\n");

    int n = paramTypes.length;
    for (int i = 0; i < n; i++) {
      String paramType = Signature.toString(Signature.getElementType(paramTypes[
        i]));
      buf.append(imports.addImport(paramType)).append(" ");
      buf.append(PARAMETER_NAMES[i]);
      // The parameter list is closed after the last of the four parameters and commas separate the
      // rest.
      if (i == n - 1)
        buf.append(")\n");
      else
        buf.append(", ");
    }

    n = exceptions.length;
    for (int i = 0; i < n; i++) {
      // A throws clause appears only when the Action method declares exceptions, with commas
      // between later ones.
      if (i == 0)
        buf.append(" throws ");
      else
        buf.append(",");
      String importType = Signature.toString(Signature.getElementType(
        exceptions[i]));
      buf.append(imports.addImport(importType));
    }
    buf.append(" {\n");
    buf.append("// TODO process request and return an ActionForward instance, for example:\n");
    // For example, forwards "success" then "failure" give the hint return
    // mapping.findForward(SUCCESS);
    buf.append("// return mapping.findForward(").append(firstKey).append(");\n");
    buf.append("return null;\n");
    buf.append("}\n");

    // Create the new method
    type.createMethod(buf.toString(), null, false, null);
    // The standard class page members are added after the constants and execute.
    super.createTypeMembers(type, imports, monitor);
  }

  private IMethod getExecuteMethod(IJavaProject javaProject, String methodName) throws
    CoreException {

    // Action is resolved through the project's classpath, so the search only sees the Struts
    // version that project uses.
    IType actionType = javaProject.findType("org.apache.struts.action.Action");

    // Search the Action class for a method with this name and the expected parameters
    IMethod[] methods = actionType.getMethods();
    int n = methods.length;
    for (int i = 0; i < n; i++) {
      // A candidate needs the requested name and exactly the four PARAMETERS types in order,
      // compared as type names without array dimensions.
      if (methods[i].getElementName().equals(methodName)) {

        String[] paramTypes = methods[i].getParameterTypes();

        if (paramTypes.length == PARAMETERS.length) {
          boolean found = true;
          for (int j = 0, m = PARAMETERS.length; j < m; j++) {
            if (!PARAMETERS[j].equals(Signature.toString(Signature.getElementType(
              paramTypes[j])))) {

              // The parameter doesn't match, we may be dealing with something else
              found = false;
            }
          }
          if (found)
            return methods[i];
        }
      }
    }
    // Null means no method with that name has the expected parameters.
    return null;
  }
}
