// Stand-in for the host IDE framework: the design view of a page: each element shown through its view, in a Swing tree.
package com.m7.wide.mleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.m7.util.UrlUtil;
import com.m7.wide.HostEditor;
import com.m7.wide.LogMgr;
import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.doceditor.DocEditor;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.mldoc.BindingUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentBinder;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagVariationMapper;
import com.m7.wide.mldoc.elemkit.ButtonElem;
import com.m7.wide.mldoc.elemkit.FormFieldElem;
import com.m7.wide.mldoc.elemkit.IncludeElem;
import com.m7.wide.mldoc.elemkit.TagResourceElem;
import com.m7.wide.mldoc.elemkit.ValueRefOutElem;
import com.m7.wide.mldoc.html.HtmlImageElem;
import com.m7.wide.mleditor.viewkit.IncludeView;
import com.m7.wide.webapp.Localizer;
import com.m7.wide.webapp.ValueReference;

/**
 * A tag's view is the class its .tlei (or its variation mapper) names, else a host view; a line
 * shows what the view gives (a label block's label, a message's text, an include's label), and
 * an include shows the included page below it, with its includes marked as external. Where the
 * page's binder can bind the selected text to a resource, "Bind to Resource..." puts the binder's
 * tag in its place.
 */
public class DesignEditor implements DocEditor {
	private static final int MAX_INCLUDE_DEPTH = 8;

	private Document mDocument;
	private HostEditor mHostEditor;
	private JComponent mComponent;
	private JTree mTree;
	private JButton mBind;
	private DocumentElement mSelected;

	public DesignEditor(Document doc, HostEditor hostEditor) {
		mDocument = doc;
		mHostEditor = hostEditor;
	}

	public Document getDocument() {
		return mDocument;
	}

	public boolean isDirty() {
		return mDocument.getModifCount() != 0;
	}

	public JComponent getComponent() {
		if (mComponent == null) {
			JTree tree = mTree = new JTree();
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus) {
					super.getTreeCellRendererComponent(t, value, sel, exp, leaf, row, focus);
					Object line = ((DefaultMutableTreeNode) value).getUserObject();
					if (line instanceof Line && ((Line) line).mIcon != null) setIcon(new ImageIcon(((Line) line).mIcon));
					return this;
				}
			});
			tree.addTreeSelectionListener(e -> {
				TreePath path = e.getNewLeadSelectionPath();
				DocumentElement elem = path == null ? null : ((Line) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).mElem;
				selectElement(elem != null && elem.getDocument() == mDocument ? elem : null);
			});
			showTree();
			mBind = new JButton("Bind to Resource...");
			mBind.addActionListener(e -> bindToResource());
			mComponent = new JPanel(new BorderLayout());
			mComponent.add(mBind, BorderLayout.NORTH);
			mComponent.add(new JScrollPane(tree), BorderLayout.CENTER);
			selectElement(mSelected);
		}
		return mComponent;
	}

	private void showTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new Line(UrlUtil.getUrlFileName(mDocument.getDocumentUrl()), null, null));
		addChildren(root, mDocument.getRootElement(), null, 0);
		mTree.setModel(new DefaultTreeModel(root));
		for (int i = 0; i < mTree.getRowCount(); i++) mTree.expandRow(i);
	}

	/** Selects an element of the page (a text, or a tag whose first text is the one bound). */
	public void selectElement(DocumentElement elem) {
		mSelected = elem;
		if (mBind != null) mBind.setVisible(getSelectedText() != null && BindingUtil.getRsrcBinder(elem) != null);
	}

	private DocumentElement getSelectedText() {
		if (mSelected == null || mSelected.getType() == DocumentElement.TEXT) return mSelected;
		for (DocumentElement c : mSelected.getChildren())
			if (c.getType() == DocumentElement.TEXT && c.getText().trim().length() > 0) return c;
		return null;
	}

	/** Asks for a key and a bundle, and puts the binder's tag for them in place of the selected text. */
	private void bindToResource() {
		DocumentBinder binder = BindingUtil.getRsrcBinder(mSelected);
		DocumentElement text = getSelectedText();
		Localizer l = mDocument.getCompoundLocalizer().getLocalizerByPluginType(binder.getPluginType());
		JComboBox<String> bundle = new JComboBox<String>();
		String defaultBase = DocumentUtil.getBaseName(mDocument, null, binder.getPluginType());
		if (defaultBase != null) bundle.addItem(defaultBase);
		if (l != null) for (String base : l.getBaseNames()) if (!base.equals(defaultBase)) bundle.addItem(base);
		JTextField key = new JTextField(20);
		JPanel fields = new JPanel(new GridLayout(0, 2));
		fields.add(new JLabel("Key:"));
		fields.add(key);
		fields.add(new JLabel("Bundle:"));
		fields.add(bundle);
		ModalDialog dlg = new ModalDialog();
		dlg.setTitle("Bind to Resource");
		dlg.setContent(fields);
		if (!dlg.show()) return;
		String keyText = key.getText().trim(), baseName = (String) bundle.getSelectedItem();
		DocumentElement elem = keyText.length() == 0 ? null : binder.createResourceElem(baseName, keyText, mDocument, mSelected);
		if (elem == null) return;
		if (elem instanceof TagResourceElem) {
			((TagResourceElem) elem).setResourceKey(keyText);
			((TagResourceElem) elem).setBundleBaseName(baseName);
		}
		text.getParent().insertChildBefore(elem, text);
		text.getParent().removeChild(text);
		showTree();
		selectElement(elem);
	}

	/** A line of the design view: a text and an icon, and the element it shows. */
	private static class Line {
		String mText;
		Image mIcon;
		DocumentElement mElem;

		Line(String text, Image icon, DocumentElement elem) {
			mText = text;
			mIcon = icon;
			mElem = elem;
		}

		public String toString() {
			return mText;
		}
	}

	private void addChildren(DefaultMutableTreeNode node, DocumentElement elem, ElemView parentView, int depth) {
		for (int i = 0; i < elem.getChildrenCount(); i++) addElement(node, elem.getChild(i), parentView, depth);
	}

	private void addElement(DefaultMutableTreeNode parent, DocumentElement elem, ElemView parentView, int depth) {
		if (elem.getType() == DocumentElement.TEXT) {
			String text = elem.getText().trim();
			if (text.length() > 0) parent.add(new DefaultMutableTreeNode(new Line(text, null, elem)));
			return;
		}
		if (!(elem instanceof TagElem) || elem.getType() != DocumentElement.TAG) return;
		ElemView view = createView((TagElem) elem, parentView);
		String text = view instanceof LabelBlockView ? ((LabelBlockView) view).getLabelText()
			: view instanceof IncludeView ? ((IncludeView) view).getLabelText() : view.getText();
		if (text == null) text = getHostText((TagElem) elem);
		DefaultMutableTreeNode node = parent;
		if (text != null) {
			node = new DefaultMutableTreeNode(new Line(text, view.getIcon() != null ? view.getIcon() : getHostIcon(elem), elem));
			parent.add(node);
		}
		if (elem instanceof IncludeElem && depth < MAX_INCLUDE_DEPTH) addIncluded(node, (IncludeElem) elem, view, depth + 1);
		addChildren(node, elem, view, depth);
	}

	/** The included page's elements below the include; its includes know the element that included them. */
	private void addIncluded(DefaultMutableTreeNode node, IncludeElem include, ElemView view, int depth) {
		URL url = include.getIncludeUrl();
		if (url == null || UrlUtil.getUrlFile(url) == null || !UrlUtil.getUrlFile(url).isFile()) return;
		try {
			Document included = DocumentFactory.loadDocument(url, mDocument.getWebApp());
			ElementIterator it = new ElementIterator(included);
			while (it.hasNext()) {
				DocumentElement e = it.nextElement();
				if (e instanceof IncludeElem) ((IncludeElem) e).setExternal(true, include.isPageInclude(), include);
			}
			addChildren(node, included.getRootElement(), view, depth);
		}
		catch (Exception e) {
			LogMgr.getUnhandledExceptionLogger().warn("cannot show " + url, e);
		}
	}

	/** The view class the tag's variation mapper or definition names, else the host's view for the element. */
	private static ElemView createView(TagElem elem, ElemView parentView) {
		TagDefinition def = elem.getTagDefinition();
		TagVariationMapper mapper = def.getVariationMapper();
		String className = mapper != null ? mapper.computeViewClassName(elem) : null;
		if (className == null) className = def.getViewClassName();
		ElemView view = null;
		if (className != null) {
			try {
				for (Constructor<?> c : Class.forName(className).getConstructors()) {
					Class<?>[] types = c.getParameterTypes();
					if (types.length == 2 && types[0].isAssignableFrom(elem.getClass()))
						view = (ElemView) c.newInstance(elem, types[1].isInstance(parentView) ? parentView : null);
				}
			}
			catch (ReflectiveOperationException e) {
				LogMgr.getUnhandledExceptionLogger().warn("cannot make view " + className, e);
			}
		}
		if (view == null) view = elem instanceof IncludeElem ? new IncludeView(elem, null) : new ElemView(elem, parentView);
		if (mapper != null) mapper.initView(view);
		return view;
	}

	/** What the host shows for a tag with no view of its own: an image, a button, a field's or an output's value; else nothing. */
	private static String getHostText(TagElem elem) {
		if (elem instanceof HtmlImageElem) {
			URL url = ((HtmlImageElem) elem).getImageUrl();
			Image image = ImageCache.getImage(elem.getDocument(), url, true);
			return "image: " + (url == null ? "?" : UrlUtil.getUrlFileName(url))
				+ (image == null ? " (missing)" : " (" + image.getWidth(null) + "x" + image.getHeight(null) + ")");
		}
		if (elem instanceof ButtonElem) return "[" + ((ButtonElem) elem).getLabel() + "]";
		if (elem instanceof FormFieldElem) return "[" + elem.getTagName() + ": " + refText(elem.getValueRef()) + "]";
		if (elem instanceof ValueRefOutElem) return "{" + refText(elem.getValueRef()) + "}";
		return null;
	}

	private static String refText(ValueReference ref) {
		return ref == null ? "" : ref.getVariable().getName() + (ref.getFieldName() == null ? "" : "." + ref.getFieldName());
	}

	private static Image getHostIcon(DocumentElement elem) {
		return elem instanceof HtmlImageElem ? ImageCache.getImage(elem.getDocument(), ((HtmlImageElem) elem).getImageUrl(), true) : null;
	}
}
