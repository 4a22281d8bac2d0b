/*
 * Lets the Struts form-bean tag editor create a new bean class through an Eclipse new-class wizard
 * backed by a NewClassPropertiesPage. newClass opens the wizard for a given superclass and returns
 * the chosen fully qualified name, or null on cancel. createNewClass, used after an OK, passes the
 * property list to the page and finishes the wizard. The superclass preference is read and written
 * only when the requested superclass is exactly the Struts ActionForm class, so requests for other
 * superclasses leave it alone. The page, wizard and ActionForm flag live in fields between the two
 * calls.
 */
package com.m7.wide.struts.eclipse.config.tagedit;

import com.m7.wide.WideEnv;
import com.m7.wide.eclipse.Util;
import com.m7.wide.eclipse.dialog.NewClassWizard;
import com.m7.wide.eclipse.jstudio.Plugin;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.config.tagedit.FormBeanTagEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EclipseFormBeanTagEditor extends FormBeanTagEditor {
  private Shell mActiveShell = null;

  private IProject mProject = null;

  private NewClassWizard mWizard;

  private NewClassPropertiesPage mPage;

  /**
   * Set by newClass and read by createNewClass, so the preference is only saved for wizards opened
   * for ActionForm.
   */
  private boolean mIsActionForm = false;

  private static final String NEW_ACTION_FORM_SUPER_PREF_KEY =
    "newActionFormSuperPrefKey";

  public EclipseFormBeanTagEditor(DocumentElement elem, TagEditInfo editInfo) {
    super(elem, editInfo);
  }

  private Shell getActiveShell() {
    if (mActiveShell == null)
      return Display.getCurrent().getActiveShell();
    else return mActiveShell;
  }

  /**
   * Looks the Eclipse project up through the document's web app on first use and caches it.
   */
  private IProject getProject() {
    if (mProject == null) {
      mProject = getElement().getDocument().getWebApp().getProject()
        .getEclipseProject();
    }
    return mProject;
  }

  public String newClass(String superClass, boolean mustBeAssignable) {
    // The document's workspace resource seeds the wizard's selection; the project stands in when
    // the URL maps to no resource.
    Object resource = Util.UrlToResource(getProject(), getElement().getDocument()
          .getDocumentUrl());
    if (resource == null)
      resource = getProject();
    mPage = new NewClassPropertiesPage();
    mWizard = new NewClassWizard(mPage);
    mWizard.init(Plugin.getDefault().getWorkbench(), new StructuredSelection(resource));

    // If the super class is the default, then get our new super pref
    mIsActionForm = "org.apache.struts.action.ActionForm".equals(superClass);

    // For example, superClass "org.apache.struts.action.ActionForm" loads the saved preference as
    // the initial superclass, while any other name leaves the wizard's initial value untouched.
    if (mIsActionForm) {
      String initSuperClass = WideEnv.getEnv().getPreferenceManager().getString(
        NEW_ACTION_FORM_SUPER_PREF_KEY);

      mWizard.setInitSuperClass(initSuperClass);
    }
    // The caller's superclass and flag are applied in every case, after any initial value.
    mWizard.setSuperClass(superClass, mustBeAssignable);
    Shell parent = getActiveShell();
    WizardDialog dialog = new WizardDialog(parent, mWizard);
    dialog.create();
    dialog.open();

    // OK returns the new class's fully qualified name; any other return code drops the wizard.
    if (dialog.getReturnCode() == Window.OK) {
      return mWizard.getFullyQualfiedName();
    } else {
      // Null indicates cancel
      mWizard = null;
      return null;
    }
  }

  public boolean createNewClass(List list) {
    try {
      // The property list is given to the page before finishing, so the generated class gets its
      // fields and accessors.
      mPage.setPropertyList(list);
      mWizard.finishPage();

      // Saves the superclass chosen in the wizard only when it was opened for ActionForm.
      if (mIsActionForm) {
        WideEnv.getEnv().getPreferenceManager().setString(
          NEW_ACTION_FORM_SUPER_PREF_KEY,
          mWizard.getSuperClass());
      }
      return true;
    } catch (InterruptedException e) {
      return false;
    } catch (CoreException e) {
      return false;
    }
  }
}
