/*
 * Builds a Struts form markup fragment from the wizard's input field descriptions. getFragment
 * walks the fields in array order and turns each one into a tag element through createInputField
 * and getInputFieldTagName. It hands each element to a StrutsFormFormatter under its field name,
 * then adds a submit button and returns the formatter's fragment. Radio and multibox fields become
 * a fragment of three sample choices. Select and list fields become a select tag holding three
 * option tags, with the sample values and labels read from the Struts message resources. The first
 * field that gets a tag name also sets the form tag's focus attribute, unless focus is already
 * set.
 */
package com.m7.wide.struts.tags.tagedit.form;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.generator.FormGenerator;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.struts.resources.ResourceKeys;

class StrutsFormGenerator extends FormGenerator {
    /**
     * Lays out the generated fields and the submit button. It is created in the constructor and
     * filled by getFragment, so it is never null while the generator is in use.
     */
    private StrutsFormFormatter mFormFormatter;

    private static final String OPTION_TAG = "option";

    /**
     * Attribute names written onto the generated Struts tags and onto the form tag itself.
     */
    private static final String NAME_ATTR = "name";
    private static final String PROPERTY_ATTR = "property";
    private static final String VALUE_ATTR = "value";
    private static final String MULTIPLE_ATTR = "multiple";
    private static final String SIZE_ATTR = "size";
    private static final String FOCUS_ATTR = "focus";

    /**
     * Only the formatter receives addErrors, isErrorsEach and addJavaScript; the base generator
     * receives the form and the field list.
     */
    public StrutsFormGenerator(StrutsFormElem formElem, InputFieldGenInfo[] inputFields, boolean addErrors, boolean isErrorsEach, boolean addJavaScript) {
        super(formElem, inputFields, "Struts Form");
        mFormFormatter = new StrutsFormFormatter(formElem, addErrors, isErrorsEach, addJavaScript);
    }

    /**
     * Returns null for an input type with no tag name, and the caller then leaves that field out.
     * Select, list, radio and multibox types return a fragment holding a select or a group of
     * choices instead of the bare tag.
     */
    private DocumentElement createInputField(InputFieldGenInfo ifi) {
        String tagName = getInputFieldTagName(ifi);
        if (tagName == null) {
            return null;
        }
        TagElem formElem = getFormTag();

        // Only the first field that reaches this point sets focus. Later fields find a non-null
        // value and leave it alone, and a focus already present on the form tag is kept.
        if (formElem.getAttributeValue(FOCUS_ATTR) == null) {
            formElem.setAttributeValue(FOCUS_ATTR, new AttributeValue(ifi.getValRef().getFieldName()));
        }

        int inputType = ifi.getInputType();
        // The tag takes the form tag's prefix, so the field uses the same tag library prefix as
        // the form it belongs to.
        TagElem inputElem = formElem.getDocument().createTagElement(formElem.getTagPrefix(), tagName);
        inputElem.setAttributeValue(PROPERTY_ATTR, new AttributeValue(ifi.getValRef().getFieldName()));
        // Radio and multibox fields are each expanded into three sample choices sharing this
        // property.
        if (inputType == InputFieldGenInfo.RADIO ||
            inputType == InputFieldGenInfo.MULTIBOX)
        {
            // Needs special handling
            return createGroup(inputElem, ifi);
        } else if (inputType == InputFieldGenInfo.SELECT ||
                   inputType == InputFieldGenInfo.LIST)
        {
            // Needs special handling
            return createSelect(inputElem, ifi);
        }
        // Text, textarea, password and checkbox fields return the bare tag, with only the property
        // attribute set.
        return inputElem;
    }

    /**
     * Create the submit button.
     */
    private DocumentElement createSubmitButton() {
        // The button is created in the form tag's document and with its prefix, like every field
        // element.
        Document document = getFormTag().getDocument();
        TagElem buttonElem = document.createTagElement(getFormTag().getTagPrefix(), "submit");
        // The label is the literal "Submit" and is not looked up in the message resources, unlike
        // the sample choices.
        buttonElem.setAttributeValue(VALUE_ATTR, new AttributeValue("Submit"));
        return buttonElem;
    }

    /**
     * Create a group of radio/checkboxes.
     */
    private DocFragmentElem createGroup(TagElem inputElem, InputFieldGenInfo inputInfo) {
        Document doc = getFormTag().getDocument();
        // This br follows only the first choice. The second choice gets a fresh br, and the third
        // gets none, so the group ends with the last label text.
        DocumentElement brElem = doc.createTagElement(null, "br");

        DocFragmentElem groupElem = new DocFragmentElem(doc);

        // Each sample choice pairs the value message form.valueN with the label message
        // form.bodyN, for N from 1 to 3.
        inputElem.setAttributeValue(
            VALUE_ATTR,
            new AttributeValue(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.value1")));
        groupElem.appendChild(inputElem);
        DocumentElement textElem = DocumentUtil.createTextElem(doc,
            StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.body1"));
        groupElem.appendChild(textElem);
        groupElem.appendChild(brElem);

        // The second and third choices start from a clone of the previous input tag, and only
        // their value attribute is set here.
        inputElem = (TagElem)inputElem.clone(false);
        inputElem.setAttributeValue(
            VALUE_ATTR,
            new AttributeValue(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.value2")));
        groupElem.appendChild(inputElem);
        textElem = DocumentUtil.createTextElem(doc,
            StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.body2"));
        groupElem.appendChild(textElem);
        groupElem.appendChild(doc.createTagElement(null, "br"));

        inputElem = (TagElem)inputElem.clone(false);
        inputElem.setAttributeValue(
            VALUE_ATTR,
            new AttributeValue(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.value3")));
        groupElem.appendChild(inputElem);
        textElem = DocumentUtil.createTextElem(doc,
            StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.body3"));
        groupElem.appendChild(textElem);

        return groupElem;
    }

    /**
     * Create a select list.
     */
    private DocFragmentElem createSelect(TagElem inputElem, InputFieldGenInfo inputInfo) {
        Document doc = getFormTag().getDocument();
        // The multiple attribute is set only when the field allows more than one selection;
        // otherwise it stays unset.
        if (inputInfo.isMultiple()) {
            inputElem.setAttributeValue(MULTIPLE_ATTR, new AttributeValue("true"));
        }
        // Only a list gets a visible size of 5 rows. A select leaves size unset.
        if (inputInfo.getInputType() == InputFieldGenInfo.LIST) {
            inputElem.setAttributeValue(SIZE_ATTR, new AttributeValue("5"));
        }

        // Each option tag uses the select tag's prefix and gets the same value and label messages
        // as the radio and multibox group, so options 1 to 3 match choices 1 to 3.
        DocumentElement optionElem = doc.createTagElement(inputElem.getTagPrefix(), OPTION_TAG);
        optionElem.setAttributeValue(
            VALUE_ATTR,
            new AttributeValue(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.value1")));
        DocumentElement textElem = DocumentUtil.createTextElem(doc,
            StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.body1"));
        optionElem.appendChild(textElem);
        // Options are appended to the select in the order value1, value2, value3, and that order
        // is the order they appear in.
        ElementUtil.appendEndedTag(inputElem, optionElem);

        optionElem = doc.createTagElement(inputElem.getTagPrefix(), OPTION_TAG);
        optionElem.setAttributeValue(
            VALUE_ATTR,
            new AttributeValue(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.value2")));
        textElem = DocumentUtil.createTextElem(doc,
            StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.body2"));
        optionElem.appendChild(textElem);
        ElementUtil.appendEndedTag(inputElem, optionElem);

        optionElem = doc.createTagElement(inputElem.getTagPrefix(), OPTION_TAG);
        optionElem.setAttributeValue(
            VALUE_ATTR,
            new AttributeValue(StrutsResourceUtil.getInstance().getMessage(
                ResourceKeys.baseName(), "form.value3")));
        textElem = DocumentUtil.createTextElem(doc,
            StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(), "form.body3"));
        optionElem.appendChild(textElem);
        ElementUtil.appendEndedTag(inputElem, optionElem);

        // The select is wrapped in a fragment so both special cases give createInputField the same
        // DocFragmentElem type.
        return new DocFragmentElem(inputElem);
    }

    /**
     * Maps the wizard's input type codes to Struts tag names. SELECT and LIST share "select" and
     * differ only in createSelect. An unknown code fails the assert when assertions are on, and
     * returns null otherwise.
     */
    private String getInputFieldTagName(InputFieldGenInfo ifi) {
        int inputType = ifi.getInputType();
        if (inputType == InputFieldGenInfo.TEXT) {
            return "text";
        } else if (inputType == InputFieldGenInfo.TEXTAREA) {
            return "textarea";
        } else if (inputType == InputFieldGenInfo.PASSWORD) {
            return "password";
        } else if (inputType == InputFieldGenInfo.CHECKBOX) {
            return "checkbox";
        } else if (inputType == InputFieldGenInfo.RADIO) {
            return "radio";
        } else if (inputType == InputFieldGenInfo.SELECT ||
            inputType == InputFieldGenInfo.LIST)
        {
            return "select";
        } else if (inputType == InputFieldGenInfo.MULTIBOX) {
            return "multibox";
        }

        assert false;
        return null;
    }

    /**
     * Fields are built and added in array order, so the formatter receives them in that order. A
     * field whose type has no tag name gives null and is skipped, and the remaining fields are
     * still added.
     */
    public DocFragmentElem getFragment() {
        InputFieldGenInfo[] inputFields = getInputFields();
        for (int i = 0; i < inputFields.length; i++) {
            InputFieldGenInfo ifi = inputFields[i];
            DocumentElement inputElem = createInputField(ifi);
            if (inputElem != null) {
                // Only add if recognized as valid field.
                mFormFormatter.addFormField(ifi.getValRef().getFieldName(), inputElem);
            }
        }
        // createSubmitButton always returns an element, so the button is always added after every
        // field.
        DocumentElement submitButton = createSubmitButton();
        if (submitButton != null) {
            mFormFormatter.addSubmitButton(submitButton);
        }
        return mFormFormatter.getFragment();
    }

}
