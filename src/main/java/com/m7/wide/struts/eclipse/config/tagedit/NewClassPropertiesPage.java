/*
 * Generates a bean class from a list of properties when the wizard creates the type.
 * createTypeMembers takes each PropertyObject from the list given to setPropertyList and adds a
 * private field, named with the JDT code-assist field prefix and suffix. A public getter and
 * setter follow each field, with method and argument names suggested by JDT naming conventions.
 * Each accessor gets a method comment when the code-generation comment preference is on. The
 * standard class page members follow the properties, and init turns constructor stubs on.
 */
package com.m7.wide.struts.eclipse.config.tagedit;

import com.m7.wide.struts.config.tagedit.PropertyObject;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.NamingConventions;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.CodeGeneration;
import org.eclipse.jdt.ui.PreferenceConstants;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;

class NewClassPropertiesPage extends NewClassWizardPage {

  /**
   * Passed wherever the JDT calls need an empty array of names or exceptions.
   */
  private final String[] EMPTY = new String[0];

  /**
   * List of PropertyObject; when null, no fields or accessors are generated.
   */
  private List mPropertyList;

  public NewClassPropertiesPage() {
    super();
  }

  public List getPropertyList() {
    return mPropertyList;
  }

  public void setPropertyList(List list) {
    mPropertyList = list;
  }

  /**
   * Applies the JDT code-assist field prefix and suffix options; with prefix "m" and an empty
   * suffix, "name" becomes "mName", and with both options empty the name is returned unchanged.
   */
  private String suggestFieldName(String name) {
    Hashtable options = JavaCore.getOptions();

    String prefix = (String) options.get(
      JavaCore.CODEASSIST_FIELD_PREFIXES);
    String suffix = (String) options.get(
      JavaCore.CODEASSIST_FIELD_SUFFIXES);

    if ((prefix != null && prefix.length() > 0) ||
        (suffix != null && suffix.length() > 0)) {
      StringBuffer buf = new StringBuffer();

      char[] c = name.toCharArray();

      if (prefix != null && prefix.length() > 0) {
        buf.append(prefix);
        // The first letter is capitalised only after a prefix, so a suffix alone leaves the name's
        // case as it is.
        c[0] = Character.toUpperCase(c[0]);
      }
      buf.append(c);
      buf.append(suffix);
      return buf.toString();
    }
    return name;
  }

  private boolean isBoolean(IField field) throws JavaModelException {
    // "Z" is the type signature of boolean, which makes the naming conventions suggest an is-style
    // getter.
    return field.getTypeSignature().equals("Z");
  }

  protected void createTypeMembers(IType type,
                                   NewTypeWizardPage.ImportsManager imports,
                                   IProgressMonitor monitor) throws
    CoreException {

    if (mPropertyList != null) {

      IField field = null;
      boolean addComments = PreferenceConstants.getPreferenceStore().getBoolean(
        PreferenceConstants.CODEGEN_ADD_COMMENTS);

      Iterator iter = mPropertyList.iterator();

      while (iter.hasNext()) {
        PropertyObject property = (PropertyObject) iter.next();
        StringBuffer buf = new StringBuffer();
        buf.append("private ");
        // addImport gives the source name of the property type; an array property puts [] after
        // the field name, e.g. private String names[];
        buf.append(imports.addImport(property.getType())).append(" ");
        buf.append(suggestFieldName(property.getName()));
        if (property.isArray())
          buf.append("[]");
        buf.append(";\n");

        // Create the new field
        field = type.createField(buf.toString(), null, false, null);

        // Get the project
        IJavaProject project = field.getJavaProject();

        // Names and types are read back from the created field, so the accessors use what JDT
        // parsed, including any array dimensions.
        String fieldName = field.getElementName(); // barfoo
        String returnSig = field.getTypeSignature();
        String elementType = Signature.toString(Signature.getElementType(
          returnSig)); // Foo
        // typeName keeps array dimensions for the accessor signatures, while elementType drops
        // them for suggesting the argument name.
        String typeName = Signature.toString(returnSig); // Foo[]

        // Get the declaring type
        IType parentType = field.getDeclaringType();

        // Get method names
        String getterName = NamingConventions.suggestGetterName(field.
          getJavaProject(), field.getElementName(), field.getFlags(),
          isBoolean(field),
          null);

        String setterName = NamingConventions.suggestSetterName(field.
          getJavaProject(), field.getElementName(), field.getFlags(),
          isBoolean(field),
          null);

        // Takes the first suggested argument name, built from the element type's simple name and
        // the field's array count.
        String argname = NamingConventions.suggestArgumentNames(project,
          Signature.getQualifier(elementType), Signature.getSimpleName(
          elementType), Signature.getArrayCount(returnSig), EMPTY)[0];

        // Create the getter
        StringBuffer getter = new StringBuffer();

        // The getter comment declares no parameters or exceptions and uses the field's type
        // signature as its return type.
        if (addComments) {
          String comment = CodeGeneration.getMethodComment(field.getCompilationUnit(),
            parentType.getTypeQualifiedName('.'),

            // Method name e.g. getMyField
            getterName,
            EMPTY, EMPTY, field.getTypeSignature(), null,
            String.valueOf('\n'));

          if (comment != null)
            getter.append(comment).append('\n');
        }

        // The getter returns the field directly under the suggested getter name.
        getter.append("public ").append(typeName).append(" ");
        getter.append(getterName).append("() {\n");

        getter.append("return ").append(fieldName).append(";\n}\n");

        type.createMethod(getter.toString(), null, false, null);

        // Create the setter
        StringBuffer setter = new StringBuffer();

        // The setter comment names the one suggested argument, and "V" is the void return
        // signature.
        if (addComments) {
          String comment = CodeGeneration.getMethodComment(field.getCompilationUnit(),
            parentType.getTypeQualifiedName('.'),

            // Method name e.g. setMyField
            setterName, new String[] {
            argname}, EMPTY, "V", null,
            String.valueOf('\n'));

          if (comment != null)
            setter.append(comment).append('\n');
        }

        setter.append("public void ").append(setterName).append("(");

        // The type
        setter.append(typeName).append(" ").append(argname).append(") {\n");

        // If the field is the same use this.fieldName
        if (argname.equals(fieldName)) {
          setter.append("this.");
        }

        setter.append(fieldName).append("= ").append(argname).append(
          ";\n}\n");

        type.createMethod(setter.toString(), null, false, null);
      }
    }

    // The standard class page members are added after all property fields and accessors.
    super.createTypeMembers(type, imports, monitor);
  }

  public void init(IStructuredSelection selection) {
    super.init(selection);
    // Keeps the page's main and inherited-method choices, turns constructor stubs on and leaves
    // the choices editable.
    setMethodStubSelection(isCreateMain(), true, isCreateInherited(), true);
  }

}
