// Stand-in for the host IDE framework: edits a URI of the web app; its custom editor picks a file.
package com.m7.wide.jstudio.tags.attredit;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.m7.util.FileUtil;
import com.m7.util.StringUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.util.FileChooserDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;

public class UriAttrEditor extends DefaultAttrEditor {
	private boolean mAllowCreatePage;

	public UriAttrEditor(DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
	}

	public void setAllowCreatePage(boolean allow) {
		mAllowCreatePage = allow;
	}

	public boolean isAllowCreatePage() {
		return mAllowCreatePage;
	}

	/** The extensions (comma-separated) of the files offered; null for all. */
	protected String getFileExtensions() {
		return null;
	}

	/** The folders files are chosen from. */
	protected URL[] getRootUrls() {
		return getElement().getDocument().getWebApp().getFolderMapper().getContentUrls(true);
	}

	/** The URI of a chosen file: its path from the content root. */
	protected String makeRelative(URL url) {
		return getElement().getDocument().getWebApp().makeAbsoluteUri(url);
	}

	public URL resolveUri(String uri) {
		return getElement().getDocument().getWebApp().resolveUri(getElement().getDocument().getDocumentUrl(), uri);
	}

	public boolean hasCustomEditor() {
		return true;
	}

	public AttributeValue customEdit() {
		String uri = chooseUri(getValue() == null ? null : getValue().getString());
		return uri == null ? null : new AttributeValue(uri);
	}

	/** Lets the user choose a file under the root folders; its URI, null when cancelled. */
	public String chooseUri(String current) {
		List<String> exts = StringUtil.strToList(getFileExtensions(), ',', true);
		List<File> roots = new ArrayList<File>();
		for (URL root : getRootUrls()) if (UrlUtil.getUrlFile(root) != null) roots.add(UrlUtil.getUrlFile(root));
		FileChooserDialog dlg = new FileChooserDialog(roots, exts);
		dlg.setVisible(true);
		if (dlg.isCancelled() || dlg.getSelectedFile() == null) return null;
		return makeRelative(FileUtil.getFileUrl(dlg.getSelectedFile()));
	}

	public boolean isNavigable() {
		return true;
	}

	/** Opens the file the URI names. */
	public void navigateAttr() {
		AttributeValue v = getValue();
		URL url = v == null ? null : resolveUri(v.getString());
		if (url != null) WideEnv.getEnv().openEditor(new com.m7.wide.Location(url, 0, 0));
	}
}
