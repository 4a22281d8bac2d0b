/*
 * Edits a format attribute through a FormatDialog that is seeded with the current fixed value. The
 * chosen format string is returned as the new attribute value.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.util.FormatDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;

public class StrutsFormatAttrEditor extends DefaultAttrEditor {
    public StrutsFormatAttrEditor(DocumentElement elem, TagAttribute ta) {
        super(elem,ta);
    }

    public boolean hasCustomEditor() {
        return true;
    }

    public AttributeValue customEdit() {
        FormatDialog		dlg = new FormatDialog(getAttribute().getDisplayName());
        dlg.setFormat (ElementUtil.getFixedAttrValue (getElement(), getValue()));
        dlg.setVisible(true);
        // Both cancelling the dialog and a null format return null, which means no new value.
        if (dlg.isCancelled())
            return null;
        if (dlg.getFormat() == null)
            return null;
        return new AttributeValue(dlg.getFormat());
    }
}
