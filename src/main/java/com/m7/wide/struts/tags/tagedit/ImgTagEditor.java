/*
 * Tag editor for a Struts image element that fills in width and height from the picked image
 * whenever the page or pageKey field changes. It applies the new value to a clone of the element
 * to find the image URL, then loads the image through the document's image cache and writes its
 * dimensions into the width and height editors before the base change handling runs.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.editor.StrutsImageElem;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.awt.Image;
import java.net.URL;

public class ImgTagEditor extends StrutsTagEditor
{
    public ImgTagEditor (DocumentElement elem, TagEditInfo editInfo) {
        super (elem, editInfo);
    }

    protected void fieldChanged (AttrEditor attrEditor)
    {
        String attributeName = attrEditor.getAttribute().getName();

        // When 'page' or 'pageKey' changes, set 'width' and
        // 'height' based on image size.

        if ((attributeName.equalsIgnoreCase("page") ||
             attributeName.equalsIgnoreCase("pageKey")) )
        {
            // The new value goes onto a clone, not the element being edited, so the image URL can
            // be computed for the pending value.
            StrutsImageElem strutsImageElem = (StrutsImageElem)getElement().clone();

            strutsImageElem.setAttributeValue (attrEditor.getAttribute().getName(),
                                                 attrEditor.getValue());

            URL url = strutsImageElem.getImageUrl();

            // If no URL can be derived, or the image cannot be loaded, width and height keep their
            // current values.
            if (url != null)
            {
                Image image = ImageCache.getImage (strutsImageElem.getDocument(),
                                                   url, true);

                if (image != null)
                {
                    int width  = image.getWidth (null);
                    int height = image.getHeight (null);

                    setAttrEditorValue ("width",
                                        new AttributeValue (String.valueOf (width)));

                    setAttrEditorValue ("height",
                                         new AttributeValue (String.valueOf (height)));
                }
            }
        }

        // Runs for every field, including page and pageKey, after any size update above.
        super.fieldChanged (attrEditor);
    }

}
