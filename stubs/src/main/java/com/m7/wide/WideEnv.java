// Stand-in for the host IDE framework: the IDE's services to plug-ins (editors, dialogs, preferences, files).
package com.m7.wide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.m7.wide.doceditor.DocEditor;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.webapp.WebApp;

/**
 * Opening an editor makes the editor of the document's type (a plug-in's, from its descriptor,
 * or the host's page design view) and keeps it by URL; with a display the launcher shows it.
 */
public class WideEnv {
	private static WideEnv sEnv = new WideEnv();

	private List<Location> mOpened = new ArrayList<Location>();
	private Map<URL, DocEditor> mEditors = new LinkedHashMap<URL, DocEditor>();
	private Map<URL, Document> mDocuments = new LinkedHashMap<URL, Document>();
	private PreferenceManager mPreferences = new PreferenceManager();
	private DialogManager mDialogs = new DialogManager();
	private FormUIManager mFormUI = new FormUIManager();
	private EditorFactory mEditorFactory;

	public static WideEnv getEnv() {
		return sEnv;
	}

	/** Makes the editor of a document; the host installs it. */
	public interface EditorFactory {
		DocEditor createEditor(Document doc);
	}

	public void setEditorFactory(EditorFactory factory) {
		mEditorFactory = factory;
	}

	/** Opens an editor at the location; the location is recorded and printed. */
	public void openEditor(Location location) {
		mOpened.add(location);
		System.out.println("open " + location);
	}

	/** Opens the editor of a document (one not on disk too) at its URL. */
	public DocEditor openEditor(URL url, Document doc) {
		DocEditor editor = mEditorFactory == null ? null : mEditorFactory.createEditor(doc);
		if (editor != null) mEditors.put(url, editor);
		mDocuments.put(url, doc);
		openEditor(new Location(url, 0, 0));
		return editor;
	}

	/** Opens the editor of a file. */
	public DocEditor openEditor(URL url, WebApp webApp) throws Exception {
		return openEditor(url, DocumentFactory.createDocument(url, webApp));
	}

	public DocEditor getOpenedEditor(URL url) {
		return mEditors.get(url);
	}

	/** The document an editor was opened on (one not on disk too). */
	public Document getOpenedDocument(URL url) {
		return mDocuments.get(url);
	}

	/** The locations opened so far. */
	public List<Location> getOpenedLocations() {
		return mOpened;
	}

	public void runBusy(Runnable r) {
		r.run();
	}

	public FormUIManager getFormUIManager() { return mFormUI; }
	public PreferenceManager getPreferenceManager() { return mPreferences; }
	public DialogManager getDialogManager() { return mDialogs; }

	public void createFolder(File folder) throws IOException {
		Files.createDirectories(folder.toPath());
	}

	public void createFile(File file, InputStream content) throws IOException {
		file.getParentFile().mkdirs();
		Files.copy(content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** The IDE looks at the folder's files again (nothing is cached here for folders). */
	public void refreshPath(File folder) {
		FileChangeNotifier.poll();
	}

	public File getScratchFolder() {
		return new File(System.getProperty("java.io.tmpdir"), "wide-scratch");
	}

	/** The IDE's preferences, kept for the session. */
	public static class PreferenceManager {
		private Map<String, String> mValues = new HashMap<String, String>();

		public String getString(String key) { return mValues.get(key); }
		public void setString(String key, String value) { mValues.put(key, value); }
		public boolean getBoolean(String key) { return "true".equals(mValues.get(key)); }
		public boolean getBoolean(String key, boolean defaultValue) {
			return mValues.containsKey(key) ? getBoolean(key) : defaultValue;
		}
		public void setBoolean(String key, boolean value) { mValues.put(key, String.valueOf(value)); }
	}
}
