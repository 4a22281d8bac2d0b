/*
 * Editor view for a TileTemplateParamElem that shows the parameter name and the page URI resolved
 * for it, with its own template-insert icon.
 */
package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mleditor.LineView;
import com.m7.wide.mleditor.viewkit.IncludeView;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.Image;

public class TileTemplateParamView extends IncludeView
{
    private final static String BIG_ICON = "images/jsp/tiles/insert-template-big.gif"; //NOI18N

    public TileTemplateParamView(DocumentElement elem, LineView parentView)
    {
        super(elem, parentView);
    }

    /**
     * Combines the parameter name with the resolved URI, e.g. name "body" and URI "/main.jsp" give
     * "body (/main.jsp)". Only one of them shows alone, and neither falls back to the inherited
     * label. The element computes its URI on the first call and caches it, so repeated repaints do
     * not redo the lookup.
     */
    public String getLabelText()
    {
        TileTemplateParamElem elem = (TileTemplateParamElem) getElement();
        String paramName = elem.getParamName();
        String uri = elem.getIncludeUri();

        if (paramName != null) {
            if (uri != null) {
                return paramName + " (" + uri + ')'; //NOI18N
            } else {
                return paramName;
            }
        } else {
            if (uri != null) {
                return uri;
            } else {
                return super.getLabelText();
            }
        }
    }

    public Image getIcon()
    {
        // The icon comes from ImageCache for this document, using a fixed path resolved against
        // the resource base class.
        return ImageCache.getImage(getElement().getDocument(), BIG_ICON, ResourceKeys.baseClass());
    }
}
