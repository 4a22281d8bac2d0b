package com.m7.wide.struts.tiles.jsp;

import com.m7.wide.jsp.JspVarDeclElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.struts.tiles.TemplateParam;

/**
 * &lt;jsp:useAttribute&gt; - Serves for defining the type, name and scope
 * of the bean in the standard JSP manner as <code>JspVarDeclElem</code>
 * does. Only the source of the variables is different.
 */
public class UseAttributeElem extends JspVarDeclElem implements TemplateParam
{
    /**
     * Name of attribute that contains parameter name.
     */
    private static final String NAME_ATTR = "name";

    /**
     * Name of parameter attribute that enables or disables required
     * existence of the parameter in "insert" tag.
     */
    private static final String IGNORE_ATTR = "ignore";

    public UseAttributeElem(Document doc)
    {
        super(doc);
    }

    /**
     * Returns the name of the parameter.
     */
    public String getParamName()
    {
        // The name is read straight from the "name" attribute. TileTemplateParamElem instead looks
        // the attribute name up in its tag definition.
        return ElementUtil.getFixedAttrValue(this, NAME_ATTR);
    }

    /**
     * A param is considered required unless the literal value
     * of "ignore" attribute equals "true".
     */
    public boolean isParamRequired()
    {
        String ignore = ElementUtil.getFixedAttrValue(this, IGNORE_ATTR);
        // The comparison is case-sensitive. A missing attribute, "TRUE" or "yes" all leave the
        // parameter required.
        return !"true".equals(ignore); //NOI18N
    }

    /**
     * Returns <code>false</code> because this tag serves as JSP variable declaration.
     */
    public boolean isTileParam()
    {
        return false;
    }
}
