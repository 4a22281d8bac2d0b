/*
 * Editor view for an InsertElem that keeps the inherited include-view behaviour and only changes
 * the label text and the icon it shows.
 */
package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mleditor.LineView;
import com.m7.wide.mleditor.viewkit.IncludeView;
import com.m7.wide.struts.resources.ResourceKeys;

import java.awt.Image;

public class InsertView extends IncludeView
{
    private final static String BIG_ICON = "images/jsp/tiles/insert-big.gif"; //NOI18N

    public InsertView(DocumentElement elem, LineView parentView)
    {
        super(elem, parentView);
    }

    /**
     * Builds the label from the element's definition name and include URI, preferring both, e.g.
     * definition "main" with URI "/layout.jsp" gives "main (/layout.jsp)". With only one of them
     * present, that one is shown alone. With neither, it falls back to the inherited label.
     */
    public String getLabelText()
    {
        InsertElem elem = (InsertElem) getElement();
        String definition = elem.getDefinitionName();
        String uri = elem.getIncludeUri();

        if (definition != null) {
            if (uri != null) {
                return definition + " (" + uri + ')'; //NOI18N
            } else {
                return definition;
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
        // The icon is loaded through ImageCache, keyed by the element's document and a fixed image
        // path resolved against the resource base class.
        return ImageCache.getImage(getElement().getDocument(), BIG_ICON, ResourceKeys.baseClass());
    }
}
