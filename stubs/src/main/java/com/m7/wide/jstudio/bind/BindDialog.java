// Stand-in for the host IDE framework: binds to a variable (or a property of it) visible at a place of a page.
package com.m7.wide.jstudio.bind;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import com.m7.wide.dialog.ModalDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.elemkit.VariableScope;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

/** Lists the page's variables at the offset and their properties, as "bean" and "bean.property". */
public class BindDialog extends ModalDialog {
	private List<ValueReference> mRefs = new ArrayList<ValueReference>();
	private JList<Object> mList;
	private BindDialogVarFilter mFilter;
	private ValueReference mSelected;

	/** mode: what is bound (1 a bean property); the list is the same for every mode here. */
	public BindDialog(Document doc, int offset, int mode, BindDialogVarFilter filter) {
		mFilter = filter;
		setTitle("Bind to a value");
		if (doc instanceof VariableScope) {
			DocumentElement at = DocumentUtil.offsetToTag(doc, offset);
			for (Variable v : ((VariableScope) doc).getVariables(at)) {
				add(new ValueReference(v));
				DataType t = v.getType();
				if (t != null) for (DataType.Field f : t.getDisplayFields()) add(new ValueReference(v, f.getName()));
			}
		}
		mList = new JList<Object>(mRefs.toArray());
		mList.addListSelectionListener(e -> {
			ValueReference r = (ValueReference) mList.getSelectedValue();
			mSelected = r != null && (mFilter == null || mFilter.isValidSelection(r)) ? r : null;
			setOkEnabled(mSelected != null);
		});
		setOkEnabled(false);
		setContent(new JScrollPane(mList));
	}

	private void add(ValueReference ref) {
		if (mFilter == null || mFilter.acceptValueRef(ref) == 1) mRefs.add(ref);
	}

	public List<ValueReference> getValueRefs() {
		return mRefs;
	}

	/** Preselects the bean and property. */
	public void setBeanProperty(DocumentElement elem, String bean, String prop) {
		for (ValueReference r : mRefs) {
			if (r.getVariable().getName().equals(bean) && java.util.Objects.equals(r.getFieldName(), prop)) select(r);
		}
	}

	/** Chooses a value, as "bean" or "bean.property" (a driver's choice); false when the page has none such. */
	public boolean select(String path) {
		for (ValueReference r : mRefs) if (r.toString().equals(path)) return select(r);
		return false;
	}

	private boolean select(ValueReference r) {
		if (mFilter != null && !mFilter.isValidSelection(r)) return false;
		mSelected = r;
		mList.setSelectedValue(r, true);
		return true;
	}

	public ValueReference getValueRef() {
		return mSelected;
	}

	/** The value as an attribute value: "bean.property". */
	public AttributeValue getAttributeValue() {
		return mSelected == null ? null : new AttributeValue(mSelected.toString());
	}
}
