package com.m7.wide.struts.tags.tagedit;

import com.m7.wide.jstudio.tags.AttrBinder;
import com.m7.wide.jstudio.tags.attredit.BeanPropAttrEditor;
import com.m7.wide.jstudio.tags.tagedit.BeanTagEditor;
import com.m7.wide.mldoc.AttrValueUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.tags.attredit.FormBeanPropAttrEditor;
import com.m7.wide.struts.tags.attredit.StrutsAttrUtil;
import com.m7.wide.struts.tags.attredit.StrutsResourceAttrEditor;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditorEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class that provides input dialog box for editing the common attributes
 * of Struts input tag.
 */

public class StrutsTagEditor extends BeanTagEditor {

  // Editor parameter naming the attribute that holds the resource bundle.
  private static final String BUNDLE_ATTR = "bundleAttr";

  /**
   * When this editor parameter is present, whatever its value, bean property attributes get a form
   * bean property editor instead of the default one.
   */
  public static final String IN_FORM_ATTR = "inForm";

  /**
   * Constructor.
   * @param elem       The element to edit the attributes of.
   *
   * @param editInfo   Descriptor for this tag editor.
   */

  public StrutsTagEditor(DocumentElement elem, TagEditInfo editInfo) {
    super(elem, editInfo);
  }

  /**
   * Returns the name of the attribute holding the resource bundle.
   */
  public String getBundleAttrName() {
    String attr = getTagEditInfo().getEditorParamValue(BUNDLE_ATTR);
    // Falls back to the attribute named "bundle" when the editor parameter is not set.
    return attr != null ? attr : "bundle";
  }

  /**
   * Overridden to create a form bean property editor when the inForm
   * editor parameter is specified.
   */

  protected BeanPropAttrEditor createBeanPropAttrEditor(TagAttribute ta) {
    // If inForm is specified, the property is taken from the form for the tag.
    if (getTagEditInfo().getEditorParamValue(IN_FORM_ATTR) != null) {
      FormBeanPropAttrEditor editor =
        new FormBeanPropAttrEditor(getElement(), ta);
      editor.setFilter(getBeanFilter());
      return editor;
    }
    return super.createBeanPropAttrEditor(ta);
  }

  /**
   * After the base handling, pushes the binding editor's value into the bound attribute through
   * AttrBinder. A disabled binding editor writes null. An adopted element is left untouched. Its
   * clone gets the value and is sent to listeners as a fragment in a TagEditorEvent.
   */
  protected void fieldChanged(AttrEditor attrEditor) {
    // A bundle typed in its field becomes the resource editors' bundle, which getEditedAttrValues writes.
    if (attrEditor.getAttribute().getName().equals(getBundleAttrName())) {
      AttributeValue bundle = attrEditor.getValue();
      String basename = StrutsAttrUtil.getBaseName(getElement().getDocument(), bundle == null ? null : bundle.getString());
      for (String name : getAttrNames())
        if (getAttrEditor(name) instanceof StrutsResourceAttrEditor)
          ((StrutsResourceAttrEditor) getAttrEditor(name)).setBundleBaseName(basename);
    }
    super.fieldChanged(attrEditor);
    AttrEditor bindingEditor = getBindingEditor();
    if (bindingEditor != null) {
      AttributeValue value = bindingEditor.isEnabled() ? bindingEditor.getValue() : null;
      if (getElement().isAdopted()) {
        DocumentElement dup = (DocumentElement) getElement().clone();
        AttrBinder.setAttrValue((TagElem) dup, getBindingAttributeName(bindingEditor), value);
        TagEditorEvent event = new TagEditorEvent(this);
        event.setDocFragment(new DocFragmentElem(dup));
        fireTagEditorEvent(event);
      }
      else
        AttrBinder.setAttrValue((TagElem) getElement(), getBindingAttributeName(bindingEditor), value);
    }
  }

  // Returns the first binding editor
  protected AttrEditor getBindingEditor() {
    // Only the first attribute with bind info counts. Later bound attributes are ignored by both
    // fieldChanged and getEditedAttrValues. Returns null when no attribute is bound.
    List<String> names = getAttrNames();
    for (String name : names) {
      AttrEditor attrEditor = getAttrEditor(name);
      if (attrEditor.getBindInfo() != null)
        return attrEditor;
    }
    return null;
  }

  protected String getBindingAttributeName(AttrEditor bindingEditor) {
    return (bindingEditor.getAttribute().getName());
  }

  protected void initFields() {
    super.initFields();

    List names = getAttrNames();
    for (Iterator iter = names.iterator(); iter.hasNext(); ) {
      String name = (String) iter.next();

      AttrEditor attrEditor = getAttrEditor(name);
      assert attrEditor != null;

      // Bound attributes are read through AttrBinder, replacing whatever super.initFields put in
      // the editor.
      if (attrEditor.getBindInfo() != null) {
        AttributeValue av = AttrBinder.getAttrValue((TagElem) getElement(), name);
        attrEditor.setValue(av);
      }

      if (attrEditor instanceof StrutsResourceAttrEditor) {
        String basename = StrutsAttrUtil.getBaseName(getElement());
        ((StrutsResourceAttrEditor) attrEditor).setBundleBaseName(basename);
      }
    }
  }

  /**
   * The binding attribute is always removed from the returned map, so it is never applied as a
   * plain attribute. For a non-adopted element it is written here through AttrBinder first. For an
   * adopted element it is not written here at all.
   */
  protected Map getEditedAttrValues() {
    Map map = super.getEditedAttrValues();
    AttrEditor bindingEditor = getBindingEditor();
    if (bindingEditor != null) {
      if (getElement().isAdopted())
        map.remove(bindingEditor.getAttribute().getName());
      else {
        AttributeValue value = bindingEditor.isEnabled() ? bindingEditor.getValue() : null;
        AttrBinder.setAttrValue((TagElem) getElement(), getBindingAttributeName(bindingEditor), value);
        map.remove(bindingEditor.getAttribute().getName());
      }
    }

    // If several resource editors exist, the base name of the last one in attribute order wins.
    String basename = null;
    boolean hasResourceEditor = false;
    List names = getAttrNames();
    for (Iterator iter = names.iterator(); iter.hasNext(); ) {
      String name = (String) iter.next();
      AttrEditor editor = getAttrEditor(name);
      if (editor instanceof StrutsResourceAttrEditor) {
        basename = ((StrutsResourceAttrEditor) editor).getBundleBaseName();
        hasResourceEditor = true;
      }
    }

    AttributeValue bundleValue = null;
    if (basename != null) {
      String bundle = StrutsAttrUtil.getBundleName(getElement().getDocument(), basename);
      if (bundle != null)
        bundleValue = AttrValueUtil.newAttrValue(getElement(), getBundleAttrName(), bundle, false);
    }

    // With a resource editor the bundle attribute follows its base name; it is null for the default
    // bundle or when no bundle name is found for it. Without one the bundle stays as edited.
    if (hasResourceEditor)
      map.put(getBundleAttrName(), bundleValue);

    return (map);
  }

  protected AttributeValue getAttributeValue(String name) {
    AttrEditor attrEditor = getAttrEditor(name);
    if (attrEditor != null && attrEditor.getBindInfo() != null) {
      return (AttrBinder.getAttrValue((TagElem) getElement(), name));
    }
    else
      return super.getAttributeValue(name);
  }

}
