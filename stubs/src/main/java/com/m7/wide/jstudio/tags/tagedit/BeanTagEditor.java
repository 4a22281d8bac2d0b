// Stand-in for the host IDE framework: the editor of a tag that reads a bean's property (name/property attributes).
package com.m7.wide.jstudio.tags.tagedit;

import com.m7.wide.jstudio.bind.BindDialogVarFilter;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.tags.attredit.BeanPropAttrEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

/** The property attribute gets a bean-property editor, which binds it to a bean property of the page. */
public class BeanTagEditor extends DefaultTagEditor {
	private BindDialogVarFilter mBeanFilter;

	public BeanTagEditor(DocumentElement elem, TagEditInfo info) {
		super(elem, info);
	}

	/** The attribute that names the bean. */
	public String getNameAttr() {
		return "name";
	}

	/** Which variables the bind dialog offers; null for all. */
	public BindDialogVarFilter getBeanFilter() {
		return mBeanFilter;
	}

	public void setBeanFilter(BindDialogVarFilter filter) {
		mBeanFilter = filter;
	}

	protected BeanPropAttrEditor createBeanPropAttrEditor(TagAttribute ta) {
		BeanPropAttrEditor editor = new BeanPropAttrEditor(getElement(), ta);
		editor.setFilter(getBeanFilter());
		return editor;
	}

	protected AttrEditor createFieldEditor(TagAttribute ta) {
		if (ta.getName().equals("property") && ta.getEditorClassName() == null) return createBeanPropAttrEditor(ta);
		return super.createFieldEditor(ta);
	}
}
