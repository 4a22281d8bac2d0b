// Stand-in for the host IDE framework: a wizard that makes a new file of a web app from a template.
package com.m7.wide.jstudio.newwizards;

import java.awt.GridLayout;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.m7.swing.wizard.WizardPage;
import com.m7.util.UrlUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.WideEnv;

/**
 * The file page holds the folder (one of the restricted roots or below) and the file name;
 * finishing copies the template into the file and opens its editor (unless told not to).
 */
public abstract class NewFileWizard extends NewArtifactWizard {
	private File mLocation;
	private File mFile;
	private boolean mOpenEditor = true;
	private FilePage mFilePage = new FilePage();

	public NewFileWizard() {
	}

	/** The web app and the folder the new file goes in (null: the first allowed root). */
	public void init(com.m7.wide.webapp.WebApp webApp, File location) {
		init(webApp);
		mLocation = location;
	}

	/** The folders the file may go under; null for any. */
	protected URL[] getRestrictedRootUrls() {
		return null;
	}

	/** The template copied into the new file; null for an empty file. */
	protected URL getTemplateFileUrl() {
		return null;
	}

	public void addPages() {
		addPage(mFilePage);
	}

	/** The folder of the new file. */
	public File getFileLocation() {
		if (mLocation == null) {
			URL[] roots = getRestrictedRootUrls();
			if (roots != null && roots.length > 0) mLocation = UrlUtil.getUrlFile(roots[0]);
			else if (getWebApp() != null) mLocation = getWebApp().getContentRoot();
		}
		return mLocation;
	}

	public File getFile() {
		return mFile;
	}

	public void setFile(File file) {
		mFile = file;
		if (file != null) mLocation = file.getParentFile();
		mFilePage.show(file);
	}

	public void setOpenEditor(boolean open) {
		mOpenEditor = open;
	}

	public boolean performFinish() {
		mFilePage.take();
		if (mFile == null) return false;
		try {
			URL template = getTemplateFileUrl();
			try (InputStream in = template == null ? new java.io.ByteArrayInputStream(new byte[0]) : template.openStream()) {
				WideEnv.getEnv().createFile(mFile, in);
			}
			if (mOpenEditor) WideEnv.getEnv().openEditor(UrlUtil.toUrl(mFile), getWebApp());
			return true;
		}
		catch (Exception e) {
			LogMgr.getUnhandledExceptionLogger().error("cannot make " + mFile, e);
			return false;
		}
	}

	/** The folder and name of the new file. */
	public class FilePage extends WizardPage {
		private JTextField mFolder = new JTextField(30);
		private JTextField mName = new JTextField(20);

		FilePage() {
			super("file");
			setTitle("File");
			setDescription("The folder and name of the new file.");
			// the file follows the fields as they are typed
			DocumentListener typed = new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { take(); }
				public void removeUpdate(DocumentEvent e) { take(); }
				public void changedUpdate(DocumentEvent e) { take(); }
			};
			mFolder.getDocument().addDocumentListener(typed);
			mName.getDocument().addDocumentListener(typed);
		}

		protected void createContents() {
			setLayout(new GridLayout(2, 2));
			add(new JLabel("Folder:"));
			add(mFolder);
			add(new JLabel("File name:"));
			add(mName);
		}

		void show(File file) {
			mFolder.setText(file == null ? "" : file.getParent());
			mName.setText(file == null ? "" : file.getName());
		}

		/** Sets the file's name (a user's edit). */
		public void setFileName(String name) {
			mName.setText(name);
			take();
		}

		/** Takes the typed file; one that exists is refused. */
		void take() {
			if (mName.getText().length() > 0 && mFolder.getText().length() > 0) mFile = new File(mFolder.getText(), mName.getText());
			boolean exists = mFile != null && mFile.exists();
			setError(exists ? "The file " + mFile.getName() + " exists already." : null);
			setPageComplete(!exists);
		}
	}
}
