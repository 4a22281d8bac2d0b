/*
 * A single-page wizard that edits a form bean's dynamic properties and merges the edited rows back
 * into the element. finish walks the rows in order against the existing property children.
 * Existing children are removed until one equals the row's element. A matched child is updated in
 * place, and an unmatched row's element is appended through a document fragment. Existing children
 * beyond the row count are then removed. It returns an empty AttributeValue when anything changed,
 * and null otherwise.
 */
package com.m7.wide.struts.config.tagedit;

import com.m7.swing.wizard.Wizard;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.config.FormBeanElem;
import com.m7.wide.struts.config.FormBeanPropertyElem;
import com.m7.wide.struts.resources.ResourceKeys;

import java.util.List;

public class PropertiesWizard extends Wizard {

    // Members
    //--------
    private PropertiesPage mDynActionFormPropertiesPage;
    private FormBeanElem mFormBeanElem;

    // Constructors
    //-------------
    public PropertiesWizard(DocumentElement elem, String helpId) {
        mFormBeanElem = (FormBeanElem) elem;
        mDynActionFormPropertiesPage = new PropertiesPage(this, mFormBeanElem, true);
        addPage(mDynActionFormPropertiesPage);
        setWindowTitle(StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "formbean.properties.page.title"));
        setHelpId(helpId);
    }

    // Overrides
    //----------
    public boolean performFinish() {
        return true;
    }

    public AttributeValue finish() {
        List<FormBeanPropertyElem> props = mFormBeanElem.getProperties();
        boolean found = false, changed = false;
        List newProperties = mDynActionFormPropertiesPage.getProperties();
        for (int i = 0, n = newProperties.size(); i < n; ++i) {
            PropertyObject prop = (PropertyObject) newProperties.get(i);
            found = false;
            // For example, with existing [a, b, c] and rows wrapping b then c: at i=0, a is
            // removed and props becomes [b, c], so b matches; at i=1, c matches.
            while ((i < props.size())) {
                FormBeanPropertyElem p = props.get(i);
                if (p.equals(prop.getFormBeanPropertyElem())) {
                    found = true;
                    break;
                }
                mFormBeanElem.removeChild(p);
                props.remove(i);
                changed = true;
            }
            if (found) {
                // Update
                FormBeanPropertyElem e = prop.getFormBeanPropertyElem();
                // A matched row marks a change only if updating its element reports one.
                if (prop.updateFormBeanPropertyElem(e)) {
                    changed = true;
                }
                continue;
            }

            // Add
            FormBeanPropertyElem e = prop.getFormBeanPropertyElem();
            prop.updateFormBeanPropertyElem(e);
            DocFragmentElem docFrag = new DocFragmentElem(mFormBeanElem.getDocument());
            docFrag.appendChild(e);
            mFormBeanElem.appendChild(docFrag);
            changed = true;
        }

        // Remove
        for (int i = props.size() - 1; i >= newProperties.size(); --i) {
            mFormBeanElem.removeChild(props.get(i));
            changed = true;
        }
        // The empty value only signals that something changed; a null result means nothing did.
        return changed ? new AttributeValue("") : null;
    }
}
