// Stand-in for the host IDE framework: an Eclipse wizard entry (INewWizard) that runs one of the host's Swing wizards.
package com.m7.wide.eclipse.dialog;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

import com.m7.swing.wizard.WizardDialog;
import com.m7.util.UrlUtil;
import com.m7.wide.eclipse.ProjectAdapter;
import com.m7.wide.jstudio.converter.ConvertWizard;
import com.m7.wide.jstudio.newwizards.NewArtifactWizard;
import com.m7.wide.jstudio.newwizards.NewFileWizard;
import com.m7.wide.project.WebProject;

/**
 * init takes the selected project (and file, for a converter: the second element) and hands the
 * web app to the Swing wizard; performFinish shows the Swing wizard. The Eclipse side has no
 * pages of its own (JFace's Wizard base would need SWT's display).
 */
public class SwingWizardWrapper implements IWorkbenchWizard {
	private com.m7.swing.wizard.Wizard mSwingWizard;
	private String mError;

	public SwingWizardWrapper(com.m7.swing.wizard.Wizard swingWizard) {
		mSwingWizard = swingWizard;
	}

	public com.m7.swing.wizard.Wizard getSwingWizard() {
		return mSwingWizard;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Object[] items = selection == null ? new Object[0] : selection.toArray();
		WebProject project = items.length > 0 && items[0] instanceof IProject ? ProjectAdapter.getWebProject((IProject) items[0]) : null;
		if (project == null) return;
		File file = items.length > 1 && items[1] instanceof File ? (File) items[1] : null;
		if (mSwingWizard instanceof ConvertWizard) {
			((ConvertWizard) mSwingWizard).init(project.getWebApp(0), file == null ? null : UrlUtil.toUrl(file));
			mError = ((ConvertWizard) mSwingWizard).getAvailabilityError();
		}
		else if (mSwingWizard instanceof NewFileWizard) ((NewFileWizard) mSwingWizard).init(project.getWebApp(0), file);
		else if (mSwingWizard instanceof NewArtifactWizard) ((NewArtifactWizard) mSwingWizard).init(project.getWebApp(0));
		if (mSwingWizard instanceof NewArtifactWizard) mError = ((NewArtifactWizard) mSwingWizard).getAvailabilityError();
	}

	/** Why the wizard cannot run (the plug-in is off, ...); null when it can. */
	public String getAvailabilityError() {
		return mError;
	}

	public void addPages() {
	}

	public boolean canFinish() { return true; }
	public void createPageControls(Composite pageContainer) { }
	public void dispose() { }
	public IWizardContainer getContainer() { return null; }
	public void setContainer(IWizardContainer container) { }
	public Image getDefaultPageImage() { return null; }
	public IDialogSettings getDialogSettings() { return null; }
	public IWizardPage getNextPage(IWizardPage page) { return null; }
	public IWizardPage getPreviousPage(IWizardPage page) { return null; }
	public IWizardPage getPage(String name) { return null; }
	public int getPageCount() { return 0; }
	public IWizardPage[] getPages() { return new IWizardPage[0]; }
	public IWizardPage getStartingPage() { return null; }
	public RGB getTitleBarColor() { return null; }
	public String getWindowTitle() { return mSwingWizard.getWindowTitle(); }
	public boolean isHelpAvailable() { return false; }
	public boolean needsPreviousAndNextButtons() { return false; }
	public boolean needsProgressMonitor() { return false; }
	public boolean performCancel() { return true; }

	/** Shows the Swing wizard; true when it finished. */
	public boolean performFinish() {
		if (mError != null) {
			com.m7.wide.dialog.MessageDialog.showError(mError);
			return false;
		}
		return WizardDialog.interact(mSwingWizard);
	}
}
