/*
 * Models the Struts iterate tag, which declares the per-item variable named by id and, when
 * indexId is set, an index variable typed as Integer. The item variable's type comes from the type
 * attribute, otherwise from the implicit type supplied by the base class, otherwise an unspecified
 * type. Variables are listed with the item variable first and the index variable after it. The
 * index variable is cached and cleared in invalidateCache.
 */
package com.m7.wide.struts.editor;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.elemkit.IterateElem;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.ValueReference;
import com.m7.wide.webapp.Variable;

public class StrutsIterateElem extends IterateElem {

    /**
     * Cached index variable; stays null while indexId is absent, so it is looked up again on each
     * call.
     */
    private Variable mIndexIdVar;

    public static final String TAG_NAME = "iterate";

    public static final String ID_ATTR = "id";
    public static final String TYPE_ATTR = "type";
    public static final String INDEX_ID_ATTR = "indexId";
    public static final String NAME_ATTR = "name";
    public static final String PROPERTY_ATTR = "property";

    public StrutsIterateElem(Document doc) {
        super(doc);
    }

    public Variable getIndexIdVar() {
        if (mIndexIdVar == null) {
            String varName = ElementUtil.getFixedAttrValue(this, INDEX_ID_ATTR);
            if (varName != null ) {
                // Integer type looked up in the web app with no imported names.
                DataType varType = getDocument().getWebApp().getDataType(Integer.class.getName(), null);
                mIndexIdVar = new Variable(
                    varName,
                    varType,
                    Variable.NESTED
                );
            }
        }
        return mIndexIdVar;
    }

    /**
     * Without id no item variable exists. With no type attribute the implicit type is tried, then
     * the unspecified type; with a type attribute the name is resolved against the document's
     * imports.
     */
    protected Variable computeIterVar() {
        String varName = ElementUtil.getFixedAttrValue(this, ID_ATTR);
        if(varName == null) {
            return null;
        } else {
            DataType varType = null;
            ElementMessage errMsg = null;
            String typeName = ElementUtil.getFixedAttrValue(this, TYPE_ATTR);
            if(typeName == null) {
                varType = getImplicitIterVarType();
            }
            if(varType == null) {
                if(typeName != null) {
                    Document doc = getDocument();
                    varType = doc.getWebApp().getDataType(typeName, doc.getImportedTypeNames());
                } else {
                    varType = DataType.getUnspecifiedType();
                }
            }
            Variable var = new Variable(
                varName,
                varType,
                Variable.NESTED
            );
            var.setErrorMessage(errMsg);
            return var;
        }
    }

    /**
     * Writes an edited item variable back to the tag. The type is stored only when no implicit
     * type exists; otherwise the attribute is removed so the type stays derived. Must not be
     * called on an adopted element.
     */
    protected void iterVarChanged(Variable iterVar) {

        assert ! isAdopted();

        String varName = iterVar.getName();
        setAttributeValue(
            ID_ATTR,
            new AttributeValue(varName)
        );
        if (getImplicitIterVarType() == null) {
            setAttributeValue(
                TYPE_ATTR,
                new AttributeValue(iterVar.getType().getName())
            );
        } else {
            setAttributeValue(TYPE_ATTR, null);
        }
    }

    /**
     * The enumerated value is the element's own value reference.
     */
    public ValueReference getEnumValRef() {
        return getValueRef();
    }

    public void setEnumValRef(ValueReference valRef) {
        setValueRef(valRef);
    }

    // Variable overrides
    public int getCountVariables() {
        // Adds one to the superclass count when an index variable exists.
        int count = super.getCountVariables();
        if (getIndexIdVar() != null) {
            count++;
        }
        return count;
    }

    public Variable getVariable(int index) {
        // The index variable follows the item variable: with id="row" and indexId="i", index 1
        // returns i, but without id, index 0 returns i.
        int idVarIndex = getIterVar() == null ? 0 : 1;
        if (index == idVarIndex) {
            return getIndexIdVar();
        }
        return super.getVariable(index);
    }


    protected void invalidateCache(boolean invalidateAttrValuesCache) {
        // Cleared before delegating so indexId is re-read after attribute changes.
        mIndexIdVar = null;
        super.invalidateCache(invalidateAttrValuesCache);
    }

}
