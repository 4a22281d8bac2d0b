// Stand-in for the host IDE framework: the host's command-line launcher (bin/struts-host).
package com.m7.wide.launcher;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.ui.IWorkbenchWizard;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.project.artifact.ArtifactItem;
import com.m7.wide.project.artifact.action.ArtifactAction;
import com.m7.util.UrlUtil;
import com.m7.wide.HostEditor;
import com.m7.wide.Location;
import com.m7.wide.Marker;
import com.m7.wide.eclipse.library.WsLibraryPreferencePage;
import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.doceditor.DocEditor;
import com.m7.wide.doceditor.EditorPane;
import com.m7.wide.doceditor.MultiPaneEditor;
import com.m7.wide.doceditor.form.MasterDetailsPane;
import com.m7.wide.docoutline.OutlineNode;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.mleditor.DesignEditor;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.FileChangeNotifier;
import com.m7.wide.FileMessage;
import com.m7.wide.jsp.JspDocument;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentValidator;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.elemkit.VarDeclarationElem;
import com.m7.wide.project.ArtifactStore;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.project.artifact.LocatedReference;
import com.m7.wide.webapp.ExternalVariable;
import com.m7.wide.webapp.Variable;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

/**
 * Loads the web app of a project folder with its plug-ins, as the IDE does, and runs one command
 * on it. Each command is also a method, so tests run the host's part the same way.
 */
public class Launcher {
	private WebProject mProject;
	private PrintStream mOut;

	public Launcher(File projectFolder, PrintStream out) throws Exception {
		mProject = new WebProject(projectFolder.getAbsoluteFile().toPath().normalize().toFile());
		mOut = out;
		WideEnv.getEnv().setEditorFactory(Launcher::createEditor);
	}

	/** The editor of a document: of the class its type names (constructor Document, HostEditor). */
	public static DocEditor createEditor(Document doc) {
		String className = doc.getWebApp().getEditorClassName(doc.getMetaData().getDocumentType());
		if (className == null) return null;
		try {
			return (DocEditor) Class.forName(className).getConstructor(Document.class, HostEditor.class).newInstance(doc, new HostEditor(doc));
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw new IllegalStateException("cannot make editor " + className, e.getCause());
		}
		catch (ClassNotFoundException e) {
			System.err.println("no editor class " + className);
			return null;
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make editor " + className, e);
		}
	}

	public WebProject getProject() {
		return mProject;
	}

	public WebApp getWebApp() {
		return mProject.getWebApp(0);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: struts-host WEBAPP COMMAND [ARGS]");
			System.exit(2);
		}
		Launcher l = new Launcher(new File(args[0]), System.out);
		String[] rest = new String[args.length - 2];
		System.arraycopy(args, 2, rest, 0, rest.length);
		System.exit(l.run(args[1], rest));
	}

	/** Runs a command; 0 when it ran, 1 when it found errors, 2 for a bad command. */
	public int run(String command, String... args) throws Exception {
		FileChangeNotifier.poll();
		switch (command) {
			case "info": return info();
			case "validate": return validate(args);
			case "artifacts": return artifacts();
			case "vars": return vars(args[0]);
			case "open": return open(args[0], args.length > 1 && args[1].length() > 0 ? args[1] : null, Arrays.copyOfRange(args, Math.min(2, args.length), args.length));
			case "edit": return edit(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
			case "insert": return insert(args[0], args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
			case "wizard": return wizard(args[0], Arrays.copyOfRange(args, 1, args.length));
			case "action": return action(args[0], Arrays.copyOfRange(args, 1, args.length));
			case "facet": return facet(args[0], args[1]);
			case "preferences": return preferences(args[0]);
			case "definition": return definition(args[0], args[1]);
			default:
				System.err.println("unknown command: " + command);
				return 2;
		}
	}

	public Document getDocument(String path) throws Exception {
		return DocumentFactory.createDocument(UrlUtil.toUrl(resolve(path).getAbsoluteFile()), getWebApp());
	}

	/** Opens the document's editor: shown in a window with a display, and written out as text. */
	public int open(String path) throws Exception {
		return open(path, null);
	}

	/**
	 * Opens the editor with the element at the path (if one is given) selected, as a click on it
	 * in the pane whose outline holds it (else the first pane) does; the answers then work the window (see Answers), and a
	 * changed file is saved.
	 */
	public int open(String path, String elemPath, String... answers) throws Exception {
		Document doc = getDocument(path);
		DocumentElement elem = elemPath == null ? null : findElement(doc, elemPath, path);
		if (elemPath != null && elem == null) return 2;
		DocEditor editor = WideEnv.getEnv().openEditor(doc.getDocumentUrl(), doc);
		if (editor == null) {
			System.err.println("no editor for " + doc.getMetaData().getDocumentType());
			return 2;
		}
		mOut.println("editor " + editor.getClass().getName());
		JComponent window = editor instanceof MultiPaneEditor ? withPrint((MultiPaneEditor) editor) : editor.getComponent();
		TagEditor details = null;
		if (elem != null && editor instanceof MultiPaneEditor) {
			List<EditorPane> panes = ((MultiPaneEditor) editor).getPanes();
			EditorPane pane = panes.get(0);
			for (EditorPane p : panes) if (p instanceof MasterDetailsPane && holds(((MasterDetailsPane) p).getOutline(), elem)) {
				pane = p;
				((MultiPaneEditor) editor).setActivePane(p);
			}
			if (pane instanceof MasterDetailsPane) details = ((MasterDetailsPane) pane).selectElement(elem);
			else pane.setSelectionRange(new Range(elem.getModelOffset(), elem.getModelLength()), false);
		}
		else if (elem != null && editor instanceof DesignEditor) ((DesignEditor) editor).selectElement(elem);
		TagEditor detailsEditor = details;
		withAnswers(answers, driver -> {
			driver.apply(window, detailsEditor);
			return null;
		});
		show(window, relative(doc.getDocumentUrl()));
		saveIfChanged(doc);
		return 0;
	}

	/** The editor's component under a tool bar whose Print prints the shown pane. */
	private static JComponent withPrint(MultiPaneEditor editor) {
		JPanel window = new JPanel(new BorderLayout());
		JButton print = new JButton("Print");
		print.addActionListener(e -> editor.getActivePane().print());
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(print);
		window.add(bar, BorderLayout.NORTH);
		window.add(editor.getComponent());
		return window;
	}

	/** Whether an outline's nodes or their children stand for the element. */
	private static boolean holds(List<OutlineNode> nodes, DocumentElement elem) {
		for (OutlineNode n : nodes) if (n.getElement() == elem || holds(n.getChildren(), elem)) return true;
		return false;
	}

	/** Prints what a window shows; with a display and no driver, shows it too until it is closed. */
	public void show(JComponent content, String title) throws Exception {
		if (!SwingUtilities.isEventDispatchThread()) SwingUtilities.invokeAndWait(() -> {}); // what the content does on the event thread first
		for (String line : WindowText.describe(content)) mOut.println(line);
		if (GraphicsEnvironment.isHeadless() || ModalDialog.getDriver() != null) return;
		CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(title);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(content);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					closed.countDown();
				}
			});
			frame.setSize(900, 650);
			frame.setVisible(true);
		});
		closed.await();
	}

	/**
	 * The element's tag editor; the answers answer its dialog (see Answers), else the user does,
	 * with a display. The changed file is saved.
	 */
	public int edit(String path, String elemPath, String... answers) throws Exception {
		Document doc = getDocument(path);
		DocumentElement elem = findElement(doc, elemPath, path);
		if (elem == null) return 2;
		TagEditor editor = TagEditorFactory.createTagEditor(elem);
		boolean ok = withAnswers(answers, d -> editor.showTagDialog(true));
		return finishEdit(doc, ok ? editor.getElement() : null);
	}

	/** The tag's insert editor for a new tag under the element at the path; the tag is added and the file saved. */
	public int insert(String path, String parentPath, String tagName, String... answers) throws Exception {
		Document doc = getDocument(path);
		DocumentElement parent = findElement(doc, parentPath, path);
		if (parent == null) return 2;
		int colon = tagName.indexOf(':');
		TagElem tag = doc.createTagElement(colon < 0 ? null : tagName.substring(0, colon), tagName.substring(colon + 1));
		tag.setInsertionParent(parent);
		DocFragmentElem fragment = withAnswers(answers, d -> TagEditorFactory.createTagEditor(tag).getInsertFragment());
		if (fragment == null) return finishEdit(doc, (List<DocumentElement>) null);
		List<DocumentElement> inserted = new ArrayList<DocumentElement>(fragment.getChildren());
		if (doc instanceof XmlDocument) XmlDocumentUtil.insertTagFragment(fragment, parent, null);
		else parent.appendChild(fragment);
		return finishEdit(doc, inserted);
	}

	/** The element at the path; null, said on standard error, when the file has none. */
	private static DocumentElement findElement(Document doc, String elemPath, String path) {
		DocumentElement elem = ElementPath.find(doc, elemPath);
		if (elem == null) System.err.println("no element " + elemPath + " in " + path);
		return elem;
	}

	private void saveIfChanged(Document doc) throws Exception {
		if (doc.getModifCount() != 0) {
			doc.save();
			mOut.println("saved " + relative(doc.getDocumentUrl()));
		}
	}

	private int finishEdit(Document doc, DocumentElement elem) throws Exception {
		return finishEdit(doc, elem == null ? null : java.util.Collections.singletonList(elem));
	}

	/** Saves the changed document and prints the elements edited or inserted. */
	private int finishEdit(Document doc, List<DocumentElement> elems) throws Exception {
		if (elems == null) {
			mOut.println("cancelled");
			return 1;
		}
		saveIfChanged(doc);
		for (DocumentElement elem : elems) if (elem.getType() == DocumentElement.TAG) mOut.println(elem.getTotalText());
		return 0;
	}

	/** A step of a command, given the driver that answers its dialogs. */
	private interface Step<T> {
		T run(Answers driver) throws Exception;
	}

	/** Runs a step with the answers as the dialogs' driver (none: the one installed stays), then prints what it opened. */
	private <T> T withAnswers(String[] answers, Step<T> step) throws Exception {
		Answers driver = new Answers(answers, mOut);
		ModalDialog.Driver old = ModalDialog.getDriver();
		if (answers.length > 0) ModalDialog.setDriver(driver);
		int opened = WideEnv.getEnv().getOpenedLocations().size();
		try {
			return step.run(driver);
		}
		finally {
			ModalDialog.setDriver(old);
			for (String rest : driver.getRest()) mOut.println("not answered: " + rest);
			printOpened(opened);
		}
	}

	/** The class a plug-in's descriptor names for an entry of the kind ("wizard", "action", ...), or null. */
	public String getEntryClassName(String kind, String name) {
		for (WebAppPlugin p : getWebApp().getPlugins()) {
			String cls = p.getMetaData().getEntries(kind).get(name);
			if (cls != null) return cls;
		}
		return null;
	}

	/**
	 * Runs a plug-in's wizard as the IDE does: an Eclipse wizard entry is given the project (and
	 * the file, when one is named) as the selection and finished, which shows its Swing wizard.
	 * The other arguments answer its pages (Answers) and finish it.
	 */
	public int wizard(String name, String... args) throws Exception {
		String className = getEntryClassName("wizard", name);
		if (className == null) {
			System.err.println("no wizard " + name);
			return 2;
		}
		List<String> fileList = new ArrayList<String>(), answers = new ArrayList<String>();
		for (String a : args) (a.indexOf('=') < 0 && resolve(a).exists() ? fileList : answers).add(a);
		String[] files = fileList.toArray(new String[fileList.size()]);
		return withAnswers(answers.toArray(new String[answers.size()]), driver -> runWizard(className, files));
	}

	private int runWizard(String className, String... files) throws Exception {
		Object wizard = Class.forName(className).getConstructor().newInstance();
		boolean finished;
		if (wizard instanceof IWorkbenchWizard) {
			List<Object> selection = new ArrayList<Object>();
			selection.add(mProject.getEclipseProject());
			for (String f : files) selection.add(resolve(f).getAbsoluteFile());
			((IWorkbenchWizard) wizard).init(null, new StructuredSelection(selection));
			finished = ((IWorkbenchWizard) wizard).performFinish();
		}
		else finished = WizardDialog.interact((com.m7.swing.wizard.Wizard) wizard);
		mOut.println(finished ? "finished" : "cancelled");
		return finished ? 0 : 1;
	}

	/**
	 * Runs a project-tree action on the selected artifacts: each TYPE:NAME names an artifact (by
	 * name or display name), TYPE@OWNERTYPE:OWNERNAME the category of TYPE under an artifact;
	 * the other arguments answer the dialogs it shows, as for edit. An editor action runs on the page of
	 * the file named; a workbench action (no selection) just runs.
	 */
	public int action(String name, String... args) throws Exception {
		String className = getEntryClassName("action", name);
		if (className == null) {
			System.err.println("no action " + name);
			return 2;
		}
		Class<?> cls = Class.forName(className);
		if (org.eclipse.jface.action.IAction.class.isAssignableFrom(cls)) {
			((org.eclipse.jface.action.IAction) cls.getConstructor().newInstance()).run();
			mOut.println("ran " + name);
			return 0;
		}
		boolean onPage = com.m7.wide.doceditor.EditorAction.class.isAssignableFrom(cls);
		List<String> selection = new ArrayList<String>(), answers = new ArrayList<String>();
		for (String a : args) (a.indexOf('=') < 0 && (a.indexOf(':') > 0 || onPage && selection.isEmpty()) ? selection : answers).add(a);
		String[] selected = selection.toArray(new String[selection.size()]);
		ArtifactStore store = mProject.collectArtifacts();
		if (onPage) return editorAction(name, cls, getDocument(selected[0]));
		List<ArtifactItem> items = new ArrayList<ArtifactItem>();
		for (String sel : selected) {
			int at = sel.indexOf('@');
			IArtifact a = findArtifact(store, at < 0 ? sel : sel.substring(at + 1));
			if (a == null) {
				System.err.println("no artifact " + sel);
				return 2;
			}
			items.add(at < 0 ? new ArtifactItem(a) : new ArtifactItem(sel.substring(0, at), a));
		}
		ArtifactAction action = (ArtifactAction) cls.getConstructor(String.class, String.class).newInstance(name, name);
		ArtifactItem[] array = items.toArray(new ArtifactItem[items.size()]);
		action.computeState(array);
		if (!action.isEnabled()) {
			mOut.println("action " + name + " is not enabled for this selection");
			return 1;
		}
		withAnswers(answers.toArray(new String[answers.size()]), driver -> {
			action.run(array);
			return null;
		});
		mOut.println("ran " + name);
		return 0;
	}

	/** Runs an editor action on the page of a document (its source pane). */
	private int editorAction(String name, Class<?> cls, Document doc) throws Exception {
		com.m7.wide.doceditor.EditorAction action = (com.m7.wide.doceditor.EditorAction) cls.getConstructor(String.class, String.class).newInstance(name, name);
		com.m7.wide.doceditor.EditorPane pane = new com.m7.wide.doceditor.AbstractPane(doc) {
			public String getTitle() { return "Source"; }
			public Object getRootComponent() { return null; }
		};
		action.computeState(pane);
		if (!action.isEnabled()) {
			mOut.println("action " + name + " is not enabled for " + relative(doc.getDocumentUrl()));
			return 1;
		}
		action.run(pane);
		mOut.println("ran " + name);
		return 0;
	}

	/**
	 * Runs the plug-ins' delegates of a facet action ("install" or "change": descriptor entries
	 * facet-install and facet-change, named by the facet id) on the project, as the IDE's facet
	 * framework does; then the project's settings hold the facet at the version, and the plug-ins
	 * are told. As the framework, it refuses a version that the descriptor does not declare for
	 * the facet, and installing a facet that the project has already.
	 */
	public int facet(String what, String version) throws Exception {
		int ran = 0;
		for (WebAppPlugin p : new ArrayList<WebAppPlugin>(getWebApp().getPlugins())) {
			for (Map.Entry<String, String> e : p.getMetaData().getEntries("facet-" + what).entrySet()) {
				List<String> versions = p.getMetaData().getFacetVersions(e.getKey());
				if (versions == null || !versions.contains(version)) {
					System.err.println("facet " + e.getKey() + " has no version " + version + (versions == null ? "" : " (versions: " + String.join(", ", versions) + ")"));
					return 2;
				}
				if (what.equals("install") && FacetUtil.isFacetInstalled(mProject, e.getKey())) {
					System.err.println("facet " + e.getKey() + " is installed already (version " + FacetUtil.getFacetVersion(mProject, e.getKey()) + ")");
					return 1;
				}
				IDelegate delegate = (IDelegate) Class.forName(e.getValue()).getConstructor().newInstance();
				try {
					delegate.execute(mProject.getEclipseProject(), () -> version, null, new NullProgressMonitor());
				}
				catch (CoreException ex) {
					System.err.println(ex.getStatus().getMessage());
					return 1;
				}
				FacetUtil.setFacetVersion(mProject, e.getKey(), version);
				mOut.println("facet " + e.getKey() + " " + version + (what.equals("install") ? " installed" : " set"));
				ran++;
			}
		}
		if (ran == 0) {
			System.err.println("no facet " + what + " delegate");
			return 2;
		}
		for (WebAppPlugin p : getWebApp().getPlugins()) p.configurationChanged();
		return 0;
	}

	/** Shows a plug-in's preference page (descriptor entry preference-page). */
	public int preferences(String name) throws Exception {
		String className = getEntryClassName("preference-page", name);
		if (className == null) {
			System.err.println("no preference page " + name);
			return 2;
		}
		WsLibraryPreferencePage page = (WsLibraryPreferencePage) Class.forName(className).getConstructor().newInstance();
		show(page.createContents(), name);
		return 0;
	}

	/** Where a page's external variables of the name are set: each place that sets one, as the host finds it from its marker. */
	public int definition(String path, String name) throws Exception {
		Document doc = getDocument(path);
		boolean found = false;
		if (doc instanceof JspDocument) for (ExternalVariable v : ((JspDocument) doc).getExternalVariables()) {
			if (!v.getName().equals(name)) continue;
			found = true;
			for (Marker m : v.getDefinitionMarkers()) {
				Location loc = m.getLocation();
				mOut.println(m + ": " + (loc == null || loc.getUrl() == null ? loc : place(loc)));
			}
		}
		if (!found) System.err.println("no external variable " + name + " on " + path);
		return found ? 0 : 2;
	}

	/** A place in a file of the project: FILE:LINE:COLUMN: the line's text. */
	private String place(Location loc) throws Exception {
		String text = new String(Files.readAllBytes(UrlUtil.getUrlFile(loc.getUrl()).toPath()), StandardCharsets.UTF_8);
		int start = text.lastIndexOf('\n', loc.getOffset() - 1) + 1, end = text.indexOf('\n', loc.getOffset());
		int line = text.substring(0, start).split("\n", -1).length;
		return relative(loc.getUrl()) + ":" + line + ":" + (loc.getOffset() - start + 1) + ": " + text.substring(start, end < 0 ? text.length() : end).trim();
	}

	/**
	 * What was opened since the count given: a document opened in an editor, its text (when not on
	 * disk) and the editor's window; a place in a file, its line.
	 */
	private void printOpened(int from) throws Exception {
		List<com.m7.wide.Location> locations = WideEnv.getEnv().getOpenedLocations();
		for (com.m7.wide.Location location : locations.subList(from, locations.size())) {
			Document doc = WideEnv.getEnv().getOpenedDocument(location.getUrl());
			File file = UrlUtil.getUrlFile(location.getUrl());
			if (doc == null) {
				mOut.println("opened " + (file != null && file.exists() ? place(location) : location));
				continue;
			}
			if (file == null || !file.exists())
				mOut.println("document " + doc.getMetaData().getDocumentType() + (doc.isReadOnly() ? " (read-only)" : "") + ":\n" + doc.getText());
			DocEditor editor = WideEnv.getEnv().getOpenedEditor(location.getUrl());
			if (editor != null) {
				mOut.println("editor " + editor.getClass().getName());
				show(editor.getComponent(), relative(location.getUrl()));
			}
		}
	}

	private static IArtifact findArtifact(ArtifactStore store, String typeAndName) {
		int colon = typeAndName.indexOf(':');
		String type = colon < 0 ? typeAndName : typeAndName.substring(0, colon), name = colon < 0 ? null : typeAndName.substring(colon + 1);
		for (Object o : store.findArtifactsByType(type)) {
			IArtifact a = (IArtifact) o;
			if (name == null || name.equals(a.getName()) || name.equals(a.getDisplayName())) return a;
		}
		return null;
	}

	/** The plug-ins and what each tells of the web app (Struts: modules, files, version, mapping). */
	public int info() {
		mOut.println("web app: " + getWebApp().getContentRoot());
		for (WebAppPlugin p : getWebApp().getPlugins()) {
			mOut.println("plug-in " + p.getMetaData().getPluginType() + ": " + (p.isEnabled() ? "enabled" : "disabled"));
			if (p.getMetaData().getPluginType().equals(StrutsInfo.PLUGIN_TYPE)) new StrutsInfo(this, p, mOut).print();
		}
		return 0;
	}

	/** The document type of a file as the host maps it. */
	public String getDocumentType(URL url) {
		return getWebApp().getDocumentType(url);
	}

	/** A path for output: from the project folder. */
	public String relative(URL url) {
		String rel = url == null ? null : UrlUtil.makeRelative(mProject.getProjectFolderUrl(), url);
		return rel != null ? rel : String.valueOf(url);
	}

	public File resolve(String path) {
		File f = new File(path);
		return f.isAbsolute() || f.exists() ? f : new File(mProject.getProjectFolder(), path);
	}

	/** The document's own checks, then the plug-ins' validators for its type. */
	public List<FileMessage> validate(File file) throws Exception {
		URL url = UrlUtil.toUrl(file.getAbsoluteFile());
		Document doc = DocumentFactory.createDocument(url, getWebApp());
		List<FileMessage> messages = new ArrayList<FileMessage>(doc.doValidate());
		for (WebAppPlugin p : getWebApp().getPlugins()) {
			DocumentValidator v = p.getDocValidator(doc.getMetaData().getDocumentType());
			if (v == null) continue;
			v.startValidation(doc);
			ElementIterator it = new ElementIterator(doc);
			while (it.hasNext()) v.validateElem(it.nextElement(), messages);
			v.validateDocument(doc, messages);
		}
		messages.sort(Comparator.comparingInt(FileMessage::getLine));
		return messages;
	}

	public int validate(String... files) throws Exception {
		int errors = 0;
		for (String path : files) {
			for (FileMessage m : validate(resolve(path))) {
				mOut.println(relative(m.getUrl()) + ":" + m.getLine() + ": " + m.getSeverityName() + ": " + m.getMessage());
				if (m.getSeverity() >= FileMessage.WANNABE_ERROR) errors++;
			}
		}
		return errors > 0 ? 1 : 0;
	}

	/** Collects the project's artifacts and prints their tree, each with what it refers to. */
	public int artifacts() throws Exception {
		ArtifactStore store = mProject.collectArtifacts();
		printArtifact(store, store.getProjectArtifact(), "");
		return 0;
	}

	private void printArtifact(ArtifactStore store, IArtifact a, String indent) throws Exception {
		mOut.println(indent + describe(a));
		for (LocatedReference r : (Collection<LocatedReference>) a.getDisplayReferences()) mOut.println(indent + "  -> " + describe(r.getArtifact()));
		List<IArtifact> children = new ArrayList<IArtifact>((Collection<IArtifact>) store.getDefinedArtifacts(a));
		children.sort(Comparator.comparing((IArtifact c) -> c.getArtifactDefinition().getLabel()).thenComparing(IArtifact::getName));
		for (IArtifact c : children) printArtifact(store, c, indent + "  ");
	}

	private static String describe(IArtifact a) {
		String s = a.getArtifactDefinition().getLabel() + ": " + a.getDisplayName();
		if (a instanceof com.m7.wide.project.artifact.WebVariableArtifact)
			s += " : " + ((com.m7.wide.project.artifact.WebVariableArtifact) a).getVarType();
		return a.isMissing() ? s + " (missing)" : s;
	}

	/** The variables a page can use: the plug-ins' external ones, then those its tags declare. */
	public int vars(String path) throws Exception {
		Document doc = getDocument(path);
		if (!(doc instanceof JspDocument)) {
			System.err.println("not a page: " + path);
			return 2;
		}
		for (ExternalVariable v : ((JspDocument) doc).getExternalVariables()) {
			StringBuilder from = new StringBuilder();
			for (Object t : v.getTypesDefinedIn()) from.append(from.length() == 0 ? " set in " : ", ").append(t);
			mOut.println("external " + Variable.getScopeName(v.getScope()) + " " + v.getName() + " : " + v.getType() + from);
		}
		ElementIterator it = new ElementIterator(doc);
		while (it.hasNext()) {
			Object e = it.nextElement();
			if (!(e instanceof VarDeclarationElem)) continue;
			VarDeclarationElem d = (VarDeclarationElem) e;
			for (int i = 0; i < d.getCountVariables(); i++) {
				Variable v = d.getVariable(i);
				if (v != null) mOut.println("page " + v.getName() + " : " + v.getType() + " (" + e + ")");
			}
		}
		return 0;
	}
}
