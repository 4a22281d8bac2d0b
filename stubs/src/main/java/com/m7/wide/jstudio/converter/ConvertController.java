// Stand-in for the host IDE framework: converts a page: its forms and fields, then the page's own tags.
package com.m7.wide.jstudio.converter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.m7.swing.wizard.WizardPage;
import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIterator;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.WebApp;

public abstract class ConvertController {
	static final String[] FIELD_TAGS = { "input", "select", "option", "textarea" };

	private WebApp mWebApp;
	private ConvertWizard mWizard;
	private Document mDocument;
	private List<TagElem> mForms = new ArrayList<TagElem>();
	private List<WizardPage> mFormPages = new ArrayList<WizardPage>();
	private ConvertPropertiesPage mPropertiesPage;

	public ConvertController(WebApp webApp, ConvertWizard wizard, URL locationUrl) {
		mWebApp = webApp;
		mWizard = wizard;
		try {
			mDocument = DocumentFactory.createDocument(locationUrl, webApp);
		}
		catch (Exception e) {
			LogMgr.getUnhandledExceptionLogger().error("cannot read " + locationUrl, e);
		}
	}

	public WebApp getWebApp() { return mWebApp; }
	public ConvertWizard getWizard() { return mWizard; }
	public Document getDocument() { return mDocument; }
	public ConvertPropertiesPage getPropertiesPage() { return mPropertiesPage; }

	/** The page's base tag, or null. */
	public TagElem getBaseTag() {
		return mDocument == null ? null : ElementIteratorUtil.getFirstTag(mDocument, "base", null);
	}

	public abstract String getNewTagName(DocumentElement tag);
	public abstract String getPrefix();
	public abstract String getTagLibUID();
	protected abstract void convertProperties();
	protected abstract WizardPage createConvertFormPage(TagElem tag, int index);
	protected abstract WizardPage createConvertFormFieldsPage(TagElem tag, int index);
	protected abstract ConvertPropertiesPage createPropertiesPage();
	protected abstract String getDocType();
	protected abstract void insertPageDirective();

	/** The HTML forms of the page (unprefixed form tags). */
	public List<TagElem> getForms() {
		return mForms;
	}

	/** Makes the pages; the page gets the plug-in's tag library first, so that they can make its tags. */
	void addPages() {
		if (mDocument == null) return;
		DocModifierUtil.insertTagLib(mDocument, getPrefix(), getTagLibUID());
		ElementIterator it = new ElementIterator(mDocument);
		while (it.hasNext()) {
			DocumentElement e = it.nextElement();
			if (e instanceof TagElem && e.getType() == DocumentElement.TAG && ((TagElem) e).getTagPrefix() == null
				&& ((TagElem) e).getTagName().equals("form")) mForms.add((TagElem) e);
		}
		for (int i = 0; i < mForms.size(); i++) {
			WizardPage form = createConvertFormPage(mForms.get(i), i);
			WizardPage fields = createConvertFormFieldsPage(mForms.get(i), i);
			mFormPages.add(form);
			mFormPages.add(fields);
			mWizard.addPage(form);
			mWizard.addPage(fields);
		}
		mPropertiesPage = createPropertiesPage();
		mWizard.addPage(mPropertiesPage);
	}

	/** The fields of a form: its unprefixed input, select, option and textarea tags. */
	public static List<TagElem> getFields(TagElem form) {
		List<TagElem> list = new ArrayList<TagElem>();
		ElementIterator it = new ElementIterator(form.getDocument(), form);
		while (it.hasNext()) {
			DocumentElement e = it.nextElement();
			if (e instanceof TagElem && e.getType() == DocumentElement.TAG && ((TagElem) e).getTagPrefix() == null
				&& java.util.Arrays.asList(FIELD_TAGS).contains(((TagElem) e).getTagName())) list.add((TagElem) e);
		}
		return list;
	}

	/** Converts the page as the pages say, then saves it. */
	boolean convert() {
		for (int i = 0; i < mForms.size(); i++) {
			ConvertFormPage formPage = (ConvertFormPage) mFormPages.get(2 * i);
			WizardPage fieldsPage = mFormPages.get(2 * i + 1);
			TagElem form = mForms.get(i);
			if (!formPage.convertTag("form")) continue;
			for (TagElem field : getFields(form)) {
				Map attrs = fieldsPage instanceof ConvertFormFieldsPage ? ((ConvertFormFieldsPage) fieldsPage).getConvertedAttributes(field) : null;
				rename(field, getNewTagName(field), attrs);
			}
			rename(form, "form", formPage.getConvertedAttributes(form));
		}
		ElementIterator it = new ElementIterator(mDocument);
		while (it.hasNext()) {
			DocumentElement e = it.nextElement();
			if (!(e instanceof TagElem) || e.getType() != DocumentElement.TAG) continue;
			TagElem t = (TagElem) e;
			if (t.getTagPrefix() == null && mPropertiesPage.convertTag(t.getTagName()))
				rename(t, t.getTagName(), mPropertiesPage.getConvertedAttributes(t));
			else {
				Map attrs = mPropertiesPage.getConvertedAttributes(t);
				if (attrs != null) t.setAttributeValues(attrs);
			}
		}
		convertProperties();
		insertPageDirective();
		try {
			mDocument.save();
			return true;
		}
		catch (Exception e) {
			LogMgr.getUnhandledExceptionLogger().error("cannot save " + mDocument, e);
			return false;
		}
	}

	/** Makes the tag a tag of the plug-in's library, with the attributes changed as given. */
	private void rename(TagElem tag, String newName, Map attrs) {
		TagElem renamed = mDocument.createTagElement(getPrefix(), newName);
		for (String name : tag.getAttributeNames()) renamed.setAttributeValue(name, tag.getAttributeValue(name));
		if (attrs != null) for (Object o : attrs.entrySet()) {
			Map.Entry en = (Map.Entry) o;
			renamed.setAttributeValue((String) en.getKey(), (AttributeValue) en.getValue());
		}
		DocumentElement parent = tag.getParent();
		for (DocumentElement c : new ArrayList<DocumentElement>(tag.getChildren())) renamed.appendChild(c);
		parent.insertChildBefore(renamed, tag);
		parent.removeChild(tag);
	}
}
