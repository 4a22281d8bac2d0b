/*
 * Tests the tiles-config editor and the View Tile action, partly through launcher commands and
 * partly by driving Swing components directly. The direct tests open the editor with the launcher
 * and fetch it from WideEnv. They then act on the Event Dispatch Thread through onEdt: selecting
 * form elements, clicking diagram nodes found by name, and pressing menu items. Modal dialogs are
 * answered by a driver set with ModalDialog.setDriver, which noDriver clears after each test so
 * the static setting does not carry into the next one.
 */
package com.m7.wide.struts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.m7.util.SwingUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.launcher.Answers;
import com.m7.wide.launcher.ElementPath;
import com.m7.wide.launcher.Launcher;
import com.m7.wide.mldoc.Document;
import com.m7.wide.project.artifact.IArtifact;
import com.m7.wide.struts.tiles.config.ViewTileArtifactAction;
import com.m7.wide.struts.tiles.TileArtifact;
import com.m7.wide.struts.tiles.config.editor.DefinitionNode;
import com.m7.wide.struts.tiles.config.editor.DefinitionPane;
import com.m7.wide.struts.tiles.config.editor.GraphicalPane;
import com.m7.wide.struts.tiles.config.editor.TilesConfigEditor;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoView;

/** Editing tiles-config files (the editor's panes, the definition wizard, put editing) and viewing a tile. */
class TilesConfigEditorTest {
	private static final String TILES = "web/WEB-INF/tiles-defs.xml";

	@TempDir
	Path dir;

	@AfterEach
	void noDriver() {
		ModalDialog.setDriver(null);
	}

	@Test
	void openShowsTheDefinitionsFormAndTheirDiagram() throws Exception {
		SampleApp app = new SampleApp(dir);
		String out = app.run("open", TILES);
		assertTrue(out.contains("editor " + TilesConfigEditor.class.getName()), out);
		assertTrue(out.contains("tab: Definitions (shown)"), out);
		assertTrue(out.contains("      - base.page\n        - title\n        - body\n      - items.page\n        - body\n"), out);
		assertTrue(out.contains("tab: Graphical\n  label: Graphical\n  node: base.page\n  node: items.page\n  link: items.page -> base.page"), out);
		// Selecting items.page shows its fields, and the path answer is written into the file at
		// once.
		out = app.run("open", TILES, "definition[name=items.page]", "path=/list.jsp");
		assertTrue(out.contains("  field: items.page\n  label: page\n  field: \n  label: path\n  field: /list.jsp\n"), out);
		assertTrue(app.read(TILES).contains("<definition name=\"items.page\" extends=\"base.page\" path=\"/list.jsp\">"));
		// The empty element answer selects nothing; the items.page>Extend menu pick adds a
		// definition and leaves the Graphical tab shown.
		assertTrue(app.run("open", TILES, "", "items.page>Extend", "name=news.page").contains("tab: Graphical (shown)"));
		assertTrue(app.read(TILES).contains("<definition extends=\"items.page\" name=\"news.page\"/>"));
	}

	@Test
	void printWritesTheShownDiagramToAPostScriptFileWithoutAPrinter() throws Exception {
		SampleApp app = new SampleApp(dir);
		// Print reports its file on System.out rather than on the launcher's stream, so System.out
		// is swapped for a buffer and restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			app.run("open", TILES, "", "Graphical", "Print");
			app.run("open", "web/WEB-INF/struts-config.xml", "", "Navigation", "Print");
		}
		finally {
			System.setOut(out);
		}
		// Each Print leaves a "printed <path>" line; both files are read, checked for the
		// PostScript header and deleted.
		Matcher m = Pattern.compile("printed (\\S+)").matcher(printed.toString());
		for (int i = 0; i < 2; i++) {
			assertTrue(m.find(), printed.toString());
			// ISO-8859-1 maps every byte to a character, so decoding cannot fail on the file's
			// contents.
			assertTrue(new String(Files.readAllBytes(Path.of(m.group(1))), StandardCharsets.ISO_8859_1).startsWith("%!PS"));
			Files.delete(Path.of(m.group(1)));
		}
	}

	@Test
	void theDiagramFollowsTheFormAndExtendsADefinition() throws Exception {
		SampleApp app = new SampleApp(dir);
		// A definition that extends an unknown base gives the diagram a node in error state.
		app.replace(TILES, "</tiles-definitions>", "  <definition name=\"other.page\" extends=\"missing.base\"/>\n</tiles-definitions>");
		TilesConfigEditor editor = open(app);
		DefinitionPane form = (DefinitionPane) editor.getPanes().get(0);
		GraphicalPane diagram = (GraphicalPane) editor.getPanes().get(1);
		// The diagram's JGoView is the first one found in the pane's component tree.
		JGoView view = find((Container) diagram.getRootComponent(), JGoView.class).get(0);
		Document doc = editor.getDocument();
		// Selecting in the form also selects the matching diagram node.
		onEdt(() -> form.selectElement(ElementPath.find(doc, "definition[name=items.page]")));
		assertEquals("items.page", ((DefinitionNode) view.getSelection().getPrimarySelection()).getText());
		// missing.base gets a node although no definition has that name.
		assertEquals(DefinitionNode.ERROR, node(view, "missing.base").getStatus());

		DefinitionNode base = node(view, "base.page");
		onEdt(() -> {
			editor.setActivePane(diagram);
			// A right-click at the node's center selects base.page in the form and shows its popup
			// menu.
			view.doClick(center(base), 1, InputEvent.BUTTON3_DOWN_MASK);
		});
		// The form's selection starts at the definition's model offset.
		assertEquals(ElementPath.find(doc, "definition[name=base.page]").getModelOffset(), form.getSelectionRange().mOffset);
		List<String> menu = new ArrayList<String>();
		for (Component c : SwingUtil.getShownPopupMenu().getComponents()) if (c instanceof AbstractButton) menu.add(((AbstractButton) c).getText());
		assertEquals(List.of("View Tile", "Extend", "Insert icon"), menu.subList(0, 3));
		// The driver answers the Extend dialog with a name and writes its own output to
		// System.out.
		ModalDialog.setDriver(new Answers(new String[] { "name=news.page" }, System.out));
		// Component index 2 is Extend only while no component that is not a button comes before it
		// in the menu.
		onEdt(() -> ((AbstractButton) SwingUtil.getShownPopupMenu().getComponent(2)).doClick());
		// The new definition is written after items.page, and the diagram then selects its node.
		assertTrue(doc.getText().contains("<put name=\"body\" value=\"/list.jsp\"/>\n  </definition>\n  <definition extends=\"base.page\" name=\"news.page\"/>\n"), doc.getText());
		assertEquals("news.page", ((DefinitionNode) view.getSelection().getPrimarySelection()).getText());
	}

	@Test
	void theWizardWritesANewDefinitionWithItsParameterValues() throws Exception {
		SampleApp app = new SampleApp(dir);
		// title=News becomes a put under the new definition.
		String out = app.run("insert", TILES, "tiles-definitions", "definition", "name=news.page", "extends=base.page", "title=News");
		assertTrue(out.contains("\nsaved " + TILES), out);
		assertTrue(app.read(TILES).contains("  </definition>\n  <definition name=\"news.page\" extends=\"base.page\">\n"
			+ "    <put name=\"title\" value=\"News\"/>\n  </definition>\n</tiles-definitions>"), app.read(TILES));
	}

	@Test
	void theWizardWantsANewNameAndATemplateOrBase() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The whole file is compared afterwards to show that neither refusal saved anything.
		String before = app.read(TILES);
		assertTrue(app.run("insert", TILES, "tiles-definitions", "definition", "name=items.page", "path=/layout.jsp")
			.endsWith("  not finished: A tile named \"items.page\" already exists.\ncancelled\n"));
		assertTrue(app.run("insert", TILES, "tiles-definitions", "definition", "name=news.page")
			.endsWith("  not finished: Enter the template path or the tile this definition extends.\ncancelled\n"));
		assertEquals(before, app.read(TILES));
	}

	@Test
	void aPutTakesAPageOrAStringValue() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The page-path answer writes the value with type page; string-path gives type string.
		app.run("edit", TILES, "definition[name=items.page]/put[name=body]", "page-path=/item.jsp");
		app.run("insert", TILES, "definition[name=items.page]", "put", "name=title", "string-path=Items");
		assertTrue(app.read(TILES).contains("<put name=\"body\" value=\"/item.jsp\" type=\"page\"/>\n"
			+ "    <put name=\"title\" value=\"Items\" type=\"string\"/>\n  </definition>"), app.read(TILES));
	}

	@Test
	void viewTileOpensTheTileAsAReadOnlyPage() throws Exception {
		SampleApp app = new SampleApp(dir);
		// The selection names an artifact by kind and name; the read-only JSP holds an insert tag
		// for the definition.
		String out = app.run("action", "view-tile", "tile:items.page");
		assertTrue(out.matches("(?s).*document text/jsp \\(read-only\\):\n<%@ taglib [^\n]*%><tiles:insert definition='items.page'/>\n.*"), out);
		// For an action artifact the command is not enabled and says so.
		assertEquals("action view-tile is not enabled for this selection\n", app.run("action", "view-tile", "action:/login"));
	}

	@Test
	void theEditorViewsTheSelectedTile() throws Exception {
		SampleApp app = new SampleApp(dir);
		TilesConfigEditor editor = open(app);
		DefinitionPane form = (DefinitionPane) editor.getPanes().get(0);
		onEdt(() -> form.selectElement(ElementPath.find(editor.getDocument(), "definition[name=items.page]")));
		// View Tile is found by its text among all buttons in the form.
		AbstractButton view = find((Container) form.getRootComponent(), AbstractButton.class).stream().filter(b -> "View Tile".equals(b.getText())).findFirst().get();
		onEdt(view::doClick);
		assertTrue(opened("items.page (Tile)").getText().endsWith("<tiles:insert definition='items.page'/>"));

		JGoView diagram = find((Container) editor.getPanes().get(1).getRootComponent(), JGoView.class).get(0);
		// A double click on a node also opens its tile.
		onEdt(() -> diagram.doClick(center(node(diagram, "base.page")), 2));
		assertTrue(opened("base.page (Tile)").isReadOnly());
	}

	@Test
	void anUnknownOrUnviewableTileIsReported() throws Exception {
		SampleApp app = new SampleApp(dir);
		app.replace(TILES, "</tiles-definitions>", "  <definition name=\"other.page\" extends=\"missing.base\"/>\n"
			+ "  <definition name=\"menu|main\" path=\"/layout.jsp\"/>\n</tiles-definitions>");
		List<String> errors = new ArrayList<String>();
		// The driver records each message dialog as its kind and label text instead of showing it.
		ModalDialog.setDriver(d -> errors.add(((MessageDialog) d).getKind() + " " + ((JLabel) d.getContent()).getText()));
		// A tile named with "|" cannot be viewed.
		app.run("action", "view-tile", "tile:menu|main");
		IArtifact missing = null;
		// The loop keeps the last tile artifact named missing.base from the project's collected
		// artifacts.
		for (Object a : app.launcher().getProject().collectArtifacts().findArtifactsByType("tile"))
			if (((IArtifact) a).getName().equals("missing.base")) missing = (IArtifact) a;
		// The action is run directly, with a null event.
		new ViewTileArtifactAction((TileArtifact) missing).actionPerformed(null);
		assertEquals(List.of("3 Tile \"menu|main\" cannot be viewed.", "3 Cannot find tile \"missing.base\"."), errors);
	}

	/**
	 * After open has shown it, the editor is looked up by the document's URL.
	 */
	private TilesConfigEditor open(SampleApp app) throws Exception {
		app.run("open", TILES);
		return (TilesConfigEditor) WideEnv.getEnv().getOpenedEditor(app.launcher().getDocument(TILES).getDocumentUrl());
	}

	private static Document opened(String name) {
		// Returns the first opened location with a loaded document whose URL ends in the name,
		// spaces matched as %20; e.g. "items.page (Tile)" matches a URL ending in
		// items.page%20(Tile).
		for (com.m7.wide.Location l : WideEnv.getEnv().getOpenedLocations()) {
			Document doc = WideEnv.getEnv().getOpenedDocument(l.getUrl());
			if (doc != null && l.getUrl().toString().endsWith("/" + name.replace(" ", "%20"))) return doc;
		}
		throw new AssertionError("not opened: " + name);
	}

	private static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until the Runnable has run on the Event Dispatch Thread, so the
		// assertions after it see its effects.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Depth-first search; a matching component is not searched further, so matches nested inside
	 * it are skipped.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			else if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	private static DefinitionNode node(JGoView view, String name) {
		// Walks only the top-level objects of the diagram document; a missing node fails the test
		// with its name.
		for (JGoListPosition p = view.getDocument().getFirstObjectPos(); p != null; p = view.getDocument().getNextObjectPosAtTop(p)) {
			Object o = view.getDocument().getObjectAtPos(p);
			if (o instanceof DefinitionNode && ((DefinitionNode) o).getText().equals(name)) return (DefinitionNode) o;
		}
		throw new AssertionError("no node " + name);
	}

	private static Point center(DefinitionNode node) {
		Rectangle r = node.getBoundingRect();
		// Integer halves; e.g. x 10 and width 41 give a center x of 30.
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}
}
