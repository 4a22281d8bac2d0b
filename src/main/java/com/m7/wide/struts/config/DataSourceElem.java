package com.m7.wide.struts.config;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;

/**
 * This represents a &lt;data-source&gt; element in a struts-config file.
 */
public class DataSourceElem extends StrutsConfigTagElem
{
    public DataSourceElem (Document theDoc)
    {
        super (theDoc);
    }

    /**
     * Get the data source class name.
     * @return the data source class.
     */
    public String getTypeValue()
    {
        AttributeValue av = getAttributeValue(TYPE_ATTR);
        // Null when the type attribute is absent.
        return av != null ? av.getString() : null;
    }

    /**
     * @see com.m7.wide.struts.config.StrutsConfigTagElem#getClassNameForSetProperty()
     */
    public String getClassNameForSetProperty()
    {
        // The set-property class is the data source's type, so this is null when type is missing.
        return getTypeValue();
    }

    /**
     * The attribute that designates the data source implementation.
     */
    public static final String TYPE_ATTR = "type";
}
