// Stand-in for the host IDE framework: edits a bean and property pair (name/property attributes).
package com.m7.wide.jstudio.tags.attredit;

import com.m7.wide.jstudio.bind.BindDialog;
import com.m7.wide.jstudio.bind.BindDialogVarFilter;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.elemkit.VariableScope;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

/** The edited attribute is the property; the bean is the element's "name" attribute. */
public class BeanPropAttrEditor extends DefaultAttrEditor {
	private BindDialogVarFilter mFilter;
	private String mBeanAttr;
	private String mPropAttr;

	public BeanPropAttrEditor(DocumentElement elem, TagAttribute ta) {
		super(elem, ta);
		mBeanAttr = ElementUtil.getFixedAttrValue(elem, "name");
		mPropAttr = ElementUtil.getFixedAttrValue(elem, "property");
	}

	public BindDialogVarFilter getFilter() { return mFilter; }
	public void setFilter(BindDialogVarFilter filter) { mFilter = filter; }
	/** The bean: the field's own value when it edits the bean attribute itself. */
	public String getBeanAttr() {
		return getAttribute().getName().equals("name") && getValue() != null ? getValue().getString() : mBeanAttr;
	}
	public String getPropAttr() { return mPropAttr; }

	/** Sets the bean and property that the editor writes. */
	public void setBeanPropAttr(String bean, String prop) {
		mBeanAttr = bean;
		mPropAttr = prop;
	}

	/** The bean that navigation goes to. */
	public String getNavBeanAttr() {
		return mBeanAttr;
	}

	public boolean isNavigable() {
		return true;
	}

	/** Opens where the property (the edited one, or the element's when the bean is edited) of the navigation bean is defined. */
	public void navigateAttr() {
		DocumentElement elem = getElement();
		String prop = getAttribute().getName().equals("name") || getValue() == null ? mPropAttr : getValue().getString();
		Variable var = getNavBeanAttr() == null || !(elem.getDocument() instanceof VariableScope) ? null
			: ((VariableScope) elem.getDocument()).getVariable(getNavBeanAttr(), elem);
		DataType.Field f = var == null ? null : new ValueReference(var, prop).getField();
		com.m7.wide.Marker m = f == null ? null : f.getMarker(var.getType());
		if (m != null) m.open();
	}

	public boolean hasCustomEditor() {
		return true;
	}

	/** Binds to a bean property chosen in the bind dialog. */
	public AttributeValue customEdit() {
		DocumentElement elem = getElement();
		BindDialog dlg = new BindDialog(elem.getDocument(), elem.getModelOffset(), 1, mFilter);
		dlg.setBeanProperty(elem, mBeanAttr, mPropAttr);
		dlg.setVisible(true);
		if (dlg.isCancelled()) return null;
		ValueReference ref = dlg.getValueRef();
		setBeanPropAttr(ref.getVariable().getName(), ref.getFieldName());
		return new AttributeValue(ref.getFieldName() != null ? ref.getFieldName() : ref.getVariable().getName());
	}
}
