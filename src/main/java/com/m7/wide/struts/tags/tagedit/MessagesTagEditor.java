/*
 * Builds the markup that a Struts messages tag inserts, and adds two checkbox fields that decide
 * how much of it is generated. The static getMessagesFragment rewrites the messages tag in place,
 * fills its body with a value reference to the iteration variable, then wraps the result first in
 * a ul and then in a logic messagesPresent tag, as the flags ask. With both flags on, the nesting
 * is messagesPresent > ul > messages > li > value. The checkboxes start checked only for a new
 * element. createInsertFragment reads them and hands their states to getMessagesFragment.
 */
package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.jstudio.tags.attredit.CheckBoxAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.BindingUtil;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.struts.tags.StrutsTagCreator;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.webapp.ValueReference;

/**
 * Tag Editor for the Struts messages tag
 */

public class MessagesTagEditor extends StrutsTagEditor {

    /**
     * The two Check names are not attributes of the messages tag; they only name the checkbox
     * fields created in createFieldEditor and read back in createInsertFragment.
     */
    private static final String MESSAGES_PRESENT_TAG  = "messagesPresent";
    private static final String MESSAGES_TAG          = "messages";
    private static final String ID_ATTR               = "id";
    private static final String MESSAGE_ATTR          = "message";
    private static final String PROPERTY_ATTR         = "property";
    private static final String MESSAGES_PRESENT_CHECK_ATTR = "messagesPresentCheck";
    private static final String UL_CHECK_ATTR         = "ulCheck";

    public MessagesTagEditor(DocumentElement elem, TagEditInfo editInfo) {
        super(elem, editInfo);
    }

    /**
     * Mutates messagesTag and returns it wrapped. Example: with id "m", no message attribute and
     * both flags true, the result is messagesPresent > ul > messages id="m" > li > span
     * style="color: red" > value reference to m.
     */
    public static DocFragmentElem getMessagesFragment(TagElem messagesTag, boolean generateMessagesPresent, boolean generateUl) {
        DocFragmentElem docElem;
        Document document = messagesTag.getDocument();
        // When there is no fixed id value, no body is generated and only the ul and
        // messagesPresent wrappers are applied.
        String varName = ElementUtil.getFixedAttrValue(messagesTag, ID_ATTR);
        // The presence of the attribute decides the mode, not its value, so message="false" still
        // counts as message mode and is rewritten to "true" below.
        boolean isMessage = (messagesTag.getAttributeValue(MESSAGE_ATTR) != null);

        if (isMessage) {
            messagesTag.setAttributeValue(MESSAGE_ATTR, new AttributeValue("true"));       // force even if value was "false"
        }

        if (varName != null) {
            messagesTag.setAttributeValue(ID_ATTR, new AttributeValue(varName));

            // Value should be shown in <li> tags if ul generation (parent UL) is requested
            DocumentElement parent = messagesTag;
            // The li goes inside the messages tag, so one li is produced per iterated message, and
            // the value is placed inside it.
            if (generateUl) {
                DocumentElement liElem = document.createTagElement(DocumentElement.TAG, null, "li");
                messagesTag.appendChild(new DocFragmentElem(liElem));
                parent = liElem;
            }

            // The reference is created at the messages tag's model offset, so varName is resolved
            // where the tag sits in the document.
            ValueReference val = DocumentUtil.createValueRef(messagesTag.getDocument(), messagesTag.getModelOffset(), varName, null);
            DocumentElement valElem = BindingUtil.createValRefElem(val, document, null);
            assert valElem != null;
            // The assert only runs when assertions are enabled; this check keeps a null result
            // from being appended otherwise, which leaves the body empty.
            if (valElem != null) {
                if (! isMessage) {
                    // Error messages are shown in red
                    TagElem spanTag = (TagElem) document.createTagElement(DocumentElement.TAG, null, "span");
                    spanTag.setAttributeValue("style", new AttributeValue("color: red"));
                    spanTag.appendChild(valElem);
                    // The span is added with appendEndedTag, whereas the plain value element in
                    // message mode uses appendChild.
                    ElementUtil.appendEndedTag(parent, spanTag);

                } else {
                    parent.appendChild(valElem);
                }
            }
        }

        // Each wrapping step below encloses the previous fragment, so messagesPresent, applied
        // last, ends up outermost.
        docElem = new DocFragmentElem(messagesTag);
        if (generateUl) {
            DocumentElement ulElem = document.createTagElement(DocumentElement.TAG, null, "ul");
            ulElem.appendChild(docElem);
            docElem = new DocFragmentElem(ulElem);
        }

        if (generateMessagesPresent) {
            TagElem mpTag = StrutsTagCreator.createLogicTag(document, MESSAGES_PRESENT_TAG);
            // If createLogicTag returns null, the fragment is returned without the messagesPresent
            // wrapper.
            if (mpTag != null) {
                if (isMessage) {
                    mpTag.setAttributeValue(MESSAGE_ATTR, new AttributeValue("true"));       // force even if value was "false"
                }

                // Copying property makes messagesPresent test the same property that the messages
                // tag iterates.
                mpTag.setAttributeValue(PROPERTY_ATTR, messagesTag.getAttributeValue(PROPERTY_ATTR));  // can be null

                mpTag.appendChild(docElem);
                docElem = new DocFragmentElem(mpTag);
            }
        }

        return docElem;
    }

    /**
     * Both checkbox names get a CheckBoxAttrEditor with a localized label, bound to a new
     * TagAttribute of that name. Every other attribute goes to the superclass editor.
     */
    protected AttrEditor createFieldEditor(TagAttribute ta) {

        // "Generate <messagesPresent>" attribute
        if (MESSAGES_PRESENT_CHECK_ATTR.equals(ta.getName())) {
            String label = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "messages.generate.present");
            return new CheckBoxAttrEditor(label, getElement(), new TagAttribute(MESSAGES_PRESENT_CHECK_ATTR));
        }

        // "Generate <ul>" attribute
        else if (UL_CHECK_ATTR.equals(ta.getName())) {
            String label = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "messages.generate.ul");
            return new CheckBoxAttrEditor(label, getElement(), new TagAttribute(UL_CHECK_ATTR));
        }

        return super.createFieldEditor(ta);
    }

    protected void initFields() {
        super.initFields();

        // Checkboxes default true when inserting only
        if (! getElement().isAdopted()) {
            setAttrEditorValue(MESSAGES_PRESENT_CHECK_ATTR, new AttributeValue(Boolean.TRUE.toString()));
            setAttrEditorValue(UL_CHECK_ATTR, new AttributeValue(Boolean.TRUE.toString()));
        }
    }

    protected DocFragmentElem createInsertFragment() {

        // "Generate <messagesPresent>" attribute
        CheckBoxAttrEditor messagesPresentCheck = (CheckBoxAttrEditor) getAttrEditor(MESSAGES_PRESENT_CHECK_ATTR);
        boolean messagesPresent = messagesPresentCheck.getCheckBox().isSelected();

        // "Generate <ul>" attribute
        CheckBoxAttrEditor ulCheck = (CheckBoxAttrEditor) getAttrEditor(UL_CHECK_ATTR);
        boolean ul = ulCheck.getCheckBox().isSelected();

        TagElem messagesTag = (TagElem) getElement();
        return getMessagesFragment(messagesTag, messagesPresent, ul);
    }
}
