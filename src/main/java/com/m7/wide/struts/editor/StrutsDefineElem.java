/*
 * Declares the variable that a Struts define tag introduces, and reports define tags that give no
 * source. computeVar builds the variable from the fixed id and a type chosen from the type
 * attribute, the value reference, or whether a value or body is present. The variable stays cached
 * in mVar until invalidateCache clears it. computeVar also sets mError, which validate reads only
 * after getVariable has forced the computation.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.elemkit.VarDeclarationElem;
import com.m7.wide.struts.StrutsResourceUtil;
import com.m7.wide.struts.resources.ResourceKeys;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

import java.util.List;

/**
 * <p><strong>Purpose:</strong></p>
 * <p>
 * Struts <bean:define> tag.
 * </p>
 * <br>
 */
public class StrutsDefineElem extends TagElem implements VarDeclarationElem
{

	///////////////////////////////////////////////////////////////////////////
	// private methods


	private Variable computeVar()
	{
		mError = null;
		
		String varName = ElementUtil.getFixedAttrValue(this,ID_ATTR);
		if (varName == null)   // all other attrs are optional
			return null;  // no variable
		
		Document document = getDocument();
		DataType dataType;
		String typeName = 
		ElementUtil.getFixedAttrValue(this, TYPE_ATTR);
		// An explicit non-empty type wins, and it is resolved against the document's imported type
		// names.
		if (typeName != null && typeName.length() != 0)
		{
			dataType = document.getWebApp().getDataType( 
				typeName, 
				document.getImportedTypeNames());
		}
		else
		{
			// Without a type, the value reference's type is used if there is one. With neither a
			// value attribute nor children, the type is unspecified. Otherwise, with a value or a
			// body present, the variable is typed as String.
			ValueReference valRef = getValueRef();
			if (valRef != null)
				dataType = valRef.getType();
			else
			if ( (getAttributeValue(VALUE_ATTR) == null) && 
				  (getChildrenCount() == 0)  )
			{
				dataType = DataType.getUnspecifiedType();
				if (getAttributeValue(NAME_ATTR) == null)
				{
					// mError is set only here, when there is no type, value reference, value, body
					// or name. A missing id returns earlier, so no error is reported then.
					mError = StrutsResourceUtil.getInstance().getMessage(ResourceKeys.baseName(),
						"invalidDefineTag" );
				}
			}
			else
				dataType = document.getWebApp().getDataType( 
					String.class.getName(), 
					null);
		}
		return new Variable(varName, dataType, Variable.TAG);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// interface VarDeclarationElem


	public int getCountVariables()
	{
		// Only one variable exists; getVariable ignores the index and returns the single cached
		// variable.
		return getVariable(0) != null ? 1 : 0;
	}


	public Variable getVariable(int index)
	{
		// A null result is not cached, so a define without a fixed id recomputes on every call.
		if (mVar == null)
			mVar = computeVar();
		return mVar;
	}


	public void validate(List errors)
	{
		getVariable(0);   // computes Variable
		if (mError != null)
		{
			errors.add( new ElementMessage(this, mError, ElementMessage.WANNABE_ERROR) );
		}		
	
		super.validate(errors);
	}


	protected void invalidateCache(boolean invalidateAttrValuesCache)
	{
		// Clearing mVar makes the next getVariable recompute both the variable and mError.
		mVar   = null;
		super.invalidateCache(invalidateAttrValuesCache);
	}


	///////////////////////////////////////////////////////////////////////////
	// public methods


	public StrutsDefineElem(Document doc)
	{
		super(doc);
	}


	public static final String ID_ATTR      = "id";

	public static final String NAME_ATTR    = "name";

	public static final String PROPERTY_ATTR    = "property";

	public static final String VALUE_ATTR   = "value";

	public static final String TYPE_ATTR    = "type";


	private Variable mVar;
	private String   mError;

}
