/*
 * Edits a page URI attribute either relative to the web app context or relative to the Struts
 * module that the element references. The mIsContextRelative flag is set at construction and can
 * be changed later. It chooses between the web app's roots and resolution and the Struts plugin's
 * module-based ones. makeRelative strips the module prefix from URIs of chosen files. navigateAttr
 * first checks whether the URI names an action and, if so, navigates to that action mapping
 * instead of a file.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.util.StringUtil;
import com.m7.wide.jsp.JspUtil;
import com.m7.wide.jstudio.tags.attredit.UriAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.struts.StrutsPath;
import com.m7.wide.struts.StrutsPlugin;

import java.net.URL;

public class StrutsUriAttrEditor extends UriAttrEditor
{
    private boolean         mIsContextRelative;

    public StrutsUriAttrEditor (DocumentElement elem, TagAttribute ta)
    {
        super (elem, ta);
        // The editor is context relative when the attribute's editor parameter is true or the
        // element itself is context relative.
        mIsContextRelative = ta.getEditorParam() ||
                             StrutsAttrUtil.isContextRelative(elem);
    }

    public void setContextRelative (boolean isContextRelative) {
        mIsContextRelative = isContextRelative;
    }

    protected String getFileExtensions()
    {
        String exts = super.getFileExtensions();
        // When the base editor supplies no extension list, the JSP file extensions are joined with
        // commas and used instead.
        if (exts == null)
            exts = StringUtil.listToStr (JspUtil.getJspFileExtensions(), ',');
        return exts;
    }

    protected URL[] getRootUrls()
    {
        if (mIsContextRelative)
            return super.getRootUrls();

        // In module-relative mode the roots offered for browsing are the referenced module's
        // roots.
        StrutsPlugin plugin = (StrutsPlugin)getElement().getDocument().
                                                    getWebApp().
                                                    getPlugin ("com.m7.webapp.plugin.struts");

        String moduleName = StrutsAttrUtil.getReferencedModuleName (getElement());
        return plugin.getModuleRootUrls (moduleName);
    }

    protected String makeRelative (URL url)
    {
        String uri = getElement().getDocument().getWebApp().makeAbsoluteUri (url);

        if (uri != null)
        {
            String moduleName = StrutsAttrUtil.getReferencedModuleName (getElement());
            // With module "admin", the URI "/admin/pages/a.jsp" becomes "/pages/a.jsp";
            // "/administration/x" is left unchanged because the prefix must end in a slash.
            if (!moduleName.equals(""))
            {
                String path = "/" + moduleName;
                if (uri.startsWith (path + "/"))
                    uri = uri.substring (path.length());
            }
        }

        return uri;
    }

    public URL resolveUri (String uri)
    {
        Document doc = getElement().getDocument();

        if (mIsContextRelative)
        {
            return doc.getWebApp().resolveUri (uri);
        }
        else
        {
            StrutsPlugin plugin = (StrutsPlugin)doc.getWebApp().
                                                        getPlugin ("com.m7.webapp.plugin.struts");
            // In module-relative mode the URI is resolved by the plugin against the document's
            // base URL.
            return plugin.resolveUri (doc.getBaseUrl(), uri);
        }
    }

    public void navigateAttr()
    {
        DocumentElement elem = getElement();

        String uri = ElementUtil.getFixedUriAttrValue (elem, getValue());

        if (uri != null)
        {
            StrutsPlugin plugin = (StrutsPlugin)elem.getDocument().getWebApp().
                                                        getPlugin ("com.m7.webapp.plugin.struts");
            // A non-null result means the URI maps to a Struts action rather than to a page file.
            String action = StrutsPath.getActionName (uri, plugin, true);

            if (action != null)
            {
                // A temporary action-mapping editor on the same attribute performs the navigation,
                // so the user reaches the action mapping instead of a file.
                ActionMappingAttrEditor actionPageAttrEditor =
                    new ActionMappingAttrEditor (elem, getAttribute());

                actionPageAttrEditor.setValue (new AttributeValue (action));
                actionPageAttrEditor.navigateAttr();
                return;
            }
        }

        // This runs when the value has no fixed URI or the URI is not an action; ordinary URI
        // navigation follows.
        super.navigateAttr();
    }

}
