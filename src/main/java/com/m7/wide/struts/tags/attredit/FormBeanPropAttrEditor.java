/*
 * Binds a bean property attribute of a form field, treating the bean of the enclosing Struts form
 * as the default whenever no bean attribute is given.
 */
package com.m7.wide.struts.tags.attredit;

import com.m7.util.StringUtil;
import com.m7.wide.jstudio.bind.BindDialog;
import com.m7.wide.jstudio.tags.attredit.BeanPropAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.elemkit.FormFieldElem;
import com.m7.wide.webapp.ValueReference;

/**
 * Same as FormPropAttrEditor except uses default bean (forms name field) 
 * if no attribute given. 
 */ 
public class FormBeanPropAttrEditor extends BeanPropAttrEditor 
{
    public FormBeanPropAttrEditor( DocumentElement elem, TagAttribute ta )
    {
        super( elem, ta );
    }

	/**
	 * Walks up from the element through its parents to the nearest FormFieldElem, which may be the
	 * element itself. Reaching the root without one trips the assertion and yields null.
	 */
	private FormFieldElem getFormFieldElem()
	{
		DocumentElement elem = getElement();
		while ( true )
		{
			if ( elem instanceof FormFieldElem )
				return (FormFieldElem)elem;

			elem = elem.getParent();
			if ( elem == null )
			{
				assert false;
				return null;
			}
		}

	}

    public String getNavBeanAttr()
    {
		String name = super.getNavBeanAttr();
        if ( name == null )
        {
        	name = StrutsAttrUtil.getEnclosingForm( getFormFieldElem() );
        }
        
        return name;
    }
    
    public AttributeValue customEdit()
    {
        String defaultBean = StrutsAttrUtil.getEnclosingForm( getFormFieldElem() );
        
        DocumentElement elem = getElement();
        BindDialog dlg = new BindDialog( elem.getDocument(), elem.getModelOffset(), 1, getFilter() );
        
        dlg.setBeanProperty( elem, getBeanAttr() == null ? defaultBean : getBeanAttr(), getPropAttr() );
        dlg.setVisible(true);
        
        if ( !dlg.isCancelled() )
        {
			ValueReference valRef = dlg.getValueRef();
            String name = valRef.getVariable().getName();
			String prop = valRef.getFieldName();

            // A chosen bean equal to the default is stored as null so the bean attribute stays
            // unset. With default "userForm", picking userForm.email writes no bean and returns
            // "email", since the result prefers the bean name and falls back to the property.
            if ( StringUtil.compareAsStrings( defaultBean, name	) )
			{
                name = null; // Use default
			}
			
            setBeanPropAttr(  name, prop );
            if ( name != null || prop != null )
                return new AttributeValue( name != null ? name : prop );
        }
        return null;
    }
}
