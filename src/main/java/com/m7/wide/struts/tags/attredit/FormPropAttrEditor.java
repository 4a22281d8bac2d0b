/*
 * Edits the property attribute of a Struts form control by opening a bind dialog on the bean of
 * the enclosing form. The PropAttrFilter, created once per editor, separates the enclosing form
 * from other elements and accepts only selections that name a field. Only the property name is
 * written back.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.util.ObjectUtil;
import com.m7.wide.jstudio.bind.BindDialog;
import com.m7.wide.jstudio.bind.BindDialogVarFilter;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttrValueUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.elemkit.FormFieldElem;
import com.m7.wide.struts.editor.StrutsFormElem;
import com.m7.wide.webapp.ExternalVariable;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

/**
 * Simplified version of FormBeanPropAttrEditor for property attributes 
 * of Struts form controls.
 * <p>
 * Binds to properties of the bean of the enclosing form.
 */
public class FormPropAttrEditor extends DefaultAttrEditor
{
	private BindDialogVarFilter mFilter;

	public FormPropAttrEditor( DocumentElement elem, TagAttribute ta )
	{
		super( elem, ta );
	}

	private BindDialogVarFilter getFilter()
	{
		if ( mFilter == null )
		{
			mFilter = new PropAttrFilter();
		}

		return mFilter;
	}

	public boolean hasCustomEditor()
	{
		return true;
	}
	
	public AttributeValue customEdit()
	{
		// The cast requires the edited element itself to be a FormFieldElem.
		String defaultBean = StrutsAttrUtil.getEnclosingForm( (FormFieldElem)getElement() );
		DocumentElement elem = getElement();
		BindDialog dlg = new BindDialog( elem.getDocument(), elem.getModelOffset(), 1, getFilter() );
		
		// The current value, when present, preselects its property under the enclosing form's
		// bean.
		dlg.setBeanProperty( elem, defaultBean, getValue() == null ? null : getValue().getString() );
		dlg.setVisible(true);

		if ( !dlg.isCancelled() )
		{
			AttributeValue av = dlg.getAttributeValue();
			ValueReference valRef = AttrValueUtil.getAttrValueRef( av, elem );

			String name = valRef.getVariable().getName();
			String prop = valRef.getFieldName();

			assert ObjectUtil.equalObjects( name, defaultBean );
			// Only the property is kept, because the bean is implied by the enclosing form; a
			// selection with no field name returns null.
			return prop == null ? null : new AttributeValue( prop );
		}

		return null;
	}

	class PropAttrFilter implements BindDialogVarFilter
	{
		public int acceptElement( DocumentElement element )
		{
			if ( element instanceof StrutsFormElem )
			{
				StrutsFormElem sf = (StrutsFormElem)element;
				String defaultBean = StrutsAttrUtil.getEnclosingForm( (FormFieldElem)getElement() );

				// only the form whose bean is the enclosing form's bean is accepted
				return sf.getFormBeanVar() != null 
					&& ObjectUtil.equalObjects( sf.getFormBeanVar().getName(), defaultBean )
						? 1
						: 2;
			}
			
			return 2;
		}
		
		/**
		 * A reference to an ExternalVariable gets 2; every other reference, including one with no
		 * variable, gets 1.
		 */
		public int acceptValueRef( ValueReference valRef )
		{
			Variable var = valRef.getVariable();
			return var != null && var instanceof ExternalVariable
				? 2
				: 1;
		}
		
		/**
		 * A selection is valid only when it names a field, not just a variable.
		 */
		public boolean isValidSelection( ValueReference valRef )
		{
			return valRef.getField() != null;
		}

	}

}
