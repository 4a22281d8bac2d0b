// Stand-in for the host IDE framework: edits a message key; its custom editor picks a key of the bundle.
package com.m7.wide.jstudio.tags.attredit;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.jstudio.util.MapKeyList;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.elemkit.TagResourceElem;
import com.m7.wide.webapp.Localizer;

public class ResourceKeyAttrEditor extends DefaultAttrEditor {
	private String mBundleBaseName;
	private boolean mShowBundlePanel = true;

	public ResourceKeyAttrEditor(DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
	}

	/** The plug-in whose localizer names the bundles; null for none. */
	public String getLocalizerPluginType() {
		return getElement() instanceof TagResourceElem ? ((TagResourceElem) getElement()).getLocalizerPluginType() : null;
	}

	/** The bundle's base name: as set, else the element's, else the plug-in's default. */
	public String getBundleBaseName() {
		if (mBundleBaseName != null) return mBundleBaseName;
		if (getElement() instanceof TagResourceElem) {
			String base = ((TagResourceElem) getElement()).getBundleBaseName();
			if (base != null) return base;
		}
		return DocumentUtil.getBaseName(getElement().getDocument(), null, getLocalizerPluginType());
	}

	public void setBundleBaseName(String baseName) {
		mBundleBaseName = baseName;
	}

	public void setShowBundlePanel(boolean show) {
		mShowBundlePanel = show;
	}

	public boolean isShowBundlePanel() {
		return mShowBundlePanel;
	}

	/** The bundle's messages by key, sorted. */
	protected TreeMap<String, String> getMessages() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		String base = getBundleBaseName();
		if (base != null && getElement().getDocument().getWebApp() instanceof JavaWebApp) {
			Properties p = ((JavaWebApp) getElement().getDocument().getWebApp()).getResourceBundle(base);
			if (p != null) for (String k : p.stringPropertyNames()) map.put(k, p.getProperty(k));
		}
		return map;
	}

	public Collection getCodeAssistEnum() {
		return new ArrayList(getMessages().keySet());
	}

	public boolean hasCustomEditor() {
		return true;
	}

	/** Picks a key of the bundle; with the bundle panel, the bundle too, which the editor keeps. */
	public AttributeValue customEdit() {
		MapKeyList keys = new MapKeyList(getMessages());
		ListDialog dlg = new ListDialog(keys, "Message key");
		String before = mBundleBaseName;
		String type = getLocalizerPluginType();
		Localizer l = type == null ? null : getElement().getDocument().getCompoundLocalizer().getLocalizerByPluginType(type);
		if (mShowBundlePanel && l != null) {
			JComboBox<Object> bundles = new JComboBox<Object>(l.getBaseNames().toArray());
			bundles.setSelectedItem(getBundleBaseName());
			bundles.addActionListener(e -> {
				mBundleBaseName = (String) bundles.getSelectedItem();
				keys.setMap(getMessages());
			});
			JPanel panel = new JPanel();
			panel.add(new JLabel("Bundle:"));
			panel.add(bundles);
			dlg.getContent().add(panel, BorderLayout.NORTH);
		}
		if (getValue() != null) dlg.setSelected(getValue().getString());
		dlg.setVisible(true);
		if (dlg.isCancelled() || dlg.getSelected() == null) {
			mBundleBaseName = before;
			return null;
		}
		return new AttributeValue(dlg.getSelected().toString());
	}
}
