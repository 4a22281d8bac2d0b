/*
 * Resolves the image for the Struts img tag. Depending on isKey, page and src are either used as
 * paths or treated as message-resource keys, and pageKey and srcKey are looked up as keys. A key
 * is resolved through the document's resources, optionally with a named bundle. Anything left
 * unresolved falls back to the HTML image behaviour. getImageUrl maps page-based URIs through
 * StrutsPath so module and context-relative settings apply.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.html.HtmlImageElem;
import com.m7.wide.struts.StrutsLocalizer;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;

import java.net.URL;

public class StrutsImageElem extends HtmlImageElem {

    public static final String IS_KEY_ATTR = "isKey";
    public static final String PAGE_ATTR = "page";
    public static final String SRC_ATTR = "src";
    public static final String PAGE_KEY_ATTR = "pageKey";
    public static final String SRC_KEY_ATTR = "srcKey";
    public static final String BUNDLE_ATTR = "bundle";

    public static final String TAG_NAME = "img";

    public StrutsImageElem(Document doc) {
        super(doc);
    }

    public AttributeValue getImageUri() {

        String key = null;

        String isKeyStr = ElementUtil.getFixedAttrValue(this, IS_KEY_ATTR);
        // src and page refer to file URI or resource key
        boolean isKey = (isKeyStr != null) && Boolean.valueOf(isKeyStr).booleanValue();
        if (isKey) {
            // In key mode page wins over src, and if neither is set the method returns null
            // without trying the superclass.
            key = ElementUtil.getFixedAttrValue(this, PAGE_ATTR);
            if (key == null) {
                key = ElementUtil.getFixedAttrValue(this, SRC_ATTR);
                if (key == null) {
                    return null;
                }
            }
        } else {
            // In non-key mode page is returned as written, not as a fixed string. Otherwise
            // pageKey then srcKey are tried, and plain src is left to the superclass.
            AttributeValue uri = getAttributeValue(PAGE_ATTR);
            if (uri != null) {
                return uri;
            }
            key = ElementUtil.getFixedAttrValue(this, PAGE_KEY_ATTR);
            if (key == null) {
                key = ElementUtil.getFixedAttrValue(this, SRC_KEY_ATTR);
            }
        }
        if (key != null) {
            String bundleBaseName = null;
            // A bundle attribute is mapped to a base name through the Struts localizer; without
            // the attribute or localizer a null base name is passed on.
            String bundleName = ElementUtil.getFixedAttrValue(this, BUNDLE_ATTR);
            if (bundleName != null) {
                StrutsLocalizer localizer = (StrutsLocalizer) getDocument().getCompoundLocalizer().getLocalizerByPluginType("com.m7.webapp.plugin.struts");
                if (localizer != null) {
                    bundleBaseName = localizer.getBaseName(bundleName);
                }
            }
            String rsrcUri = DocumentUtil.getResourceValue(getDocument(), bundleBaseName, key, "com.m7.webapp.plugin.struts");
            // A key with no resource value falls through to the superclass result.
            if (rsrcUri != null) {
                return new AttributeValue(rsrcUri);
            }
        }
        return super.getImageUri();
    }

    public URL getImageUrl() {
        // Only page and pageKey go through Struts path resolution; for example, a tag with just
        // src="a.gif" is handled entirely by the HTML superclass.
        if (getAttributeValue(PAGE_ATTR) == null && getAttributeValue(PAGE_KEY_ATTR) == null) {
            return super.getImageUrl();
        }

        AttributeValue uri = getImageUri();

        String uriStr = ElementUtil.getFixedAttrValue(this, uri);
        // No fixed string for the URI means no URL.
        if (uriStr == null) {
            return null;
        }
        Document document = getDocument();
        String moduleName = StrutsAttrUtil.getReferencedModuleName(this);
        boolean contextRelative = StrutsAttrUtil.isContextRelative(this);
        // The referenced module and the context-relative flag come from this element's attributes.
        StrutsPath path = new StrutsPath(uriStr, document, moduleName, false, contextRelative, null);
        return path.getFileUrl();
    }
}
