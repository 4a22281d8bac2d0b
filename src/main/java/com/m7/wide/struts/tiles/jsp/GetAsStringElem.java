package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.struts.tiles.TemplateParam;

/**
 * Represents the getAsString element, which is used to specify template
 * parameters.
 */
public class GetAsStringElem extends TagElem implements TemplateParam
{
    private static final String NAME_ATTR = "name";
    private static final String IGNORE_ATTR = "ignore";

    public GetAsStringElem(Document doc)
    {
        super(doc);
    }
    
    /**
     * Return the name of the parameter being defined.  Returns <code>null</code>
     * if the name attribute is not defined.  May not be a valid parameter name.
     * 
     * @return the fixed attribute value of the parameter name
     */
    public String getParamName()
    {
        // Null when the attribute is absent.
        return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
    }

    /**
     * Return if the parameter is required, based on the value of the ignore
     * attribute.
     * 
     * @return if the tile parameter is required (by the page if this is a push
     *         parameter) or the contained definition (if this is an insert parmeter)
     */
    public boolean isParamRequired()
    {
        String ignore = ElementUtil.getFixedAttrValue(this, IGNORE_ATTR);
        // Only the exact, case-sensitive value "true" makes the parameter optional; a missing
        // attribute, "TRUE" or "yes" all leave it required.
        return !("true".equals(ignore));
    }

    /**
     * Return if this is a template parameter for an insert or simply a template
     * parameter in a definition.
     * 
     * @return <code>false</code> since this is always a parameter to an insert
     *         variation of the getAsString element.
     */
    public boolean isTileParam()
    {
        return false;
    }
}
