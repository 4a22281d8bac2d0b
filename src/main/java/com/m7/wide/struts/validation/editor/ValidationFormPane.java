/*
 * Master-details pane that lists and edits the forms of a validation config document. Its titles
 * and description are read from the validation message bundle under editor.forms keys. The outline
 * that drives its tree is loaded from a forms outline file inside the Struts plugin's location.
 * That outline is bound to this pane's document.
 */
package com.m7.wide.struts.validation.editor;

import com.m7.util.UrlUtil;
import com.m7.wide.doceditor.form.MasterDetailsPane;
import com.m7.wide.docoutline.OutlineMetaData;
import com.m7.wide.mldoc.Document;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.validation.ValidationConfigDoc;

import java.net.URL;

public class ValidationFormPane extends MasterDetailsPane {
    public ValidationFormPane(Document doc) {
        super(doc);
    }

    /**
     * Heading shown on the pane's page, which is distinct from the tab label returned by getTitle.
     */
    protected String getFormTitle() {
        return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.forms.pageTitle");
    }

    protected String getMasterTitle() {
        return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.forms.masterTitle");
    }

    /**
     * Text shown with the master list; it comes from the same bundle as the titles.
     */
    protected String getMasterDescription() {
        return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.forms.masterDescription");
    }

    protected OutlineMetaData computeOutlineMetaData() {
        ValidationConfigDoc doc = (ValidationConfigDoc) getDocument();
        // Assumes the document is a ValidationConfigDoc and that the Struts plugin is registered
        // with its web app, since the plugin lookup result is dereferenced directly.
        URL pluginURL = doc.getWebApp().getPlugin("com.m7.webapp.plugin.struts").getMetaData().getUrl();
        // Relative path resolved against the plugin's URL; the validators pane uses a sibling file
        // in the same folder.
        URL outlineURL = UrlUtil.resolveUri(pluginURL, "validation-config/forms.outline");
        return OutlineMetaData.getOutlineMetaData(outlineURL, doc);
    }

    /**
     * Label for this pane's tab inside the multi-pane editor.
     */
    public String getTitle() {
        return StrutsResourceUtil.getInstance().getMessage(ResourceKeys.validationBaseName(),
                "editor.forms.paneTitle");
    }
}
