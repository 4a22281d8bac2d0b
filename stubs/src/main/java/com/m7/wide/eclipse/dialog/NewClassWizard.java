// Stand-in for the host IDE framework: the Eclipse new-class wizard around a JDT class page (needs an Eclipse workbench).
package com.m7.wide.eclipse.dialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.ui.wizards.NewClassWizardPage;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;

public class NewClassWizard extends Wizard {
	private NewClassWizardPage mPage;

	public NewClassWizard(NewClassWizardPage page) {
		mPage = page;
		setWindowTitle("New Java Class");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		mPage.init(selection);
	}

	public void addPages() {
		addPage(mPage);
	}

	/** The superclass the page starts with. */
	public void setInitSuperClass(String superClass) {
		mPage.setSuperClass(superClass, true);
	}

	public void setSuperClass(String superClass, boolean canBeModified) {
		mPage.setSuperClass(superClass, canBeModified);
	}

	public String getSuperClass() {
		return mPage.getSuperClass();
	}

	public String getFullyQualfiedName() {
		String pkg = mPage.getPackageText();
		return pkg == null || pkg.length() == 0 ? mPage.getTypeName() : pkg + "." + mPage.getTypeName();
	}

	/** Creates the class the page describes. */
	public void finishPage() throws InterruptedException, CoreException {
		mPage.createType(new NullProgressMonitor());
	}

	public boolean performFinish() {
		return true;
	}
}
