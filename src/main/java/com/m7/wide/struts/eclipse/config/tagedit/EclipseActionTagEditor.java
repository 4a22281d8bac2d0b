/*
 * Lets the Struts action tag editor create a new Action subclass through an Eclipse new-class
 * wizard. newClass builds a NewActionClassPage and NewClassWizard, selects the workspace resource
 * of the current document, opens the wizard dialog and returns the chosen fully qualified name, or
 * null on cancel. createNewClass relies on the page and wizard that a successful newClass left in
 * fields. It hands the forward list to the page, finishes the wizard and stores the chosen
 * superclass as a preference that the next newClass starts from.
 */
package com.m7.wide.struts.eclipse.config.tagedit;

import com.m7.wide.WideEnv;
import com.m7.wide.eclipse.Util;
import com.m7.wide.eclipse.dialog.NewClassWizard;
import com.m7.wide.eclipse.jstudio.Plugin;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.config.tagedit.ActionTagEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the Eclipse extension of ActionTagEditor. It
 * instantiates NewActionClassPage which is a modified
 * NewClassWizardPage.
 */
public class EclipseActionTagEditor extends ActionTagEditor {

  private Shell mActiveShell = null;

  private IProject mProject = null;

  private static Map mCachedTypes;

  private NewClassWizard mWizard;

  private NewActionClassPage mPage;

  private static final String NEW_ACTION_SUPER_PREF_KEY =
    "newActionSuperPrefKey";

  public EclipseActionTagEditor(DocumentElement elem, TagEditInfo editInfo) {
    super(elem, editInfo);
  }

  /**
   * Uses the shell held in mActiveShell when one is set, otherwise the active shell of the current
   * display.
   */
  private Shell getActiveShell() {
    if (mActiveShell == null)
      return Display.getCurrent().getActiveShell();
    else return mActiveShell;
  }

  /**
   * Resolves the Eclipse project from the element's document and web app on first use, then
   * returns the cached value.
   */
  private IProject getProject() {
    if (mProject == null) {
      mProject = getElement().getDocument().getWebApp().getProject()
        .getEclipseProject();
    }
    return mProject;
  }

  public String newClass() {
    // Maps the document URL to a workspace resource so the wizard starts from it; the project is
    // the selection when no resource matches.
    Object resource = Util.UrlToResource(getProject(), getElement().getDocument()
          .getDocumentUrl());
    if (resource == null)
      resource = getProject();

    mPage = new NewActionClassPage();
    mWizard = new NewClassWizard(mPage);
    mWizard.init(Plugin.getDefault().getWorkbench(), new StructuredSelection(resource));

    // The superclass saved by the last successful createNewClass becomes the wizard's initial
    // value, while the Struts Action class is set as the required superclass with the flag on.
    String initialActionSuper = WideEnv.getEnv().getPreferenceManager().
      getString(NEW_ACTION_SUPER_PREF_KEY);

    mWizard.setInitSuperClass(initialActionSuper);
    mWizard.setSuperClass("org.apache.struts.action.Action", true);

    Shell parent = getActiveShell();
    WizardDialog dialog = new WizardDialog(parent, mWizard);

    dialog.create();
    dialog.open();
    // Only an OK return yields a class name; on cancel the wizard is dropped and null tells the
    // caller nothing was chosen.
    if (dialog.getReturnCode() == Window.OK) {
      return mWizard.getFullyQualfiedName();
    }
    mWizard = null;
    return null;
  }

  public boolean createNewClass(List list) {
    try {
      // The page keeps the forward list for its createTypeMembers, so it is set before the wizard
      // finishes.
      mPage.setForwardList(list);
      mWizard.finishPage();

      // Remembers the superclass actually chosen in the wizard for the next newClass.
      WideEnv.getEnv().getPreferenceManager().setString(
        NEW_ACTION_SUPER_PREF_KEY,
        mWizard.getSuperClass());
      return true;
    } catch (InterruptedException e) {
      return false;
    } catch (CoreException e) {
      return false;
    }
  }

}
